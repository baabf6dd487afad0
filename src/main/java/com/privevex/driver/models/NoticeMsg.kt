/*
 * One entry of the driver's message list: a platform notice (isMessage 0, with a title and a cover
 * picture) or a system message (isMessage 1, with its text), and whether each kind was read.
 */
package com.privevex.driver.models

data class NoticeMsg(val id: String? = "") {
    var isMessage: Int? = 0
    var title: String? = ""
    var content: String? = ""
    var coverPlan: String? = ""
    var createTime: String? = ""
    var noticeIsRead: Int? = 0
    var messageIsRead: Int? = 0
}
