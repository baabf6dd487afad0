/*
 * Stand-in for the base library's FileUtils (cn.kt.baselib): the file at a path.
 */
package cn.kt.baselib.utils

import java.io.File

object FileUtils {
    fun getFile(path: String): File = File(path)
}
