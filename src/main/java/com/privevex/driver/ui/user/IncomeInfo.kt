/*
 * An income row is a wallet Record (remark, time, type, money): IncomeInfo names it for the income
 * list, whose pages Gson reads with RecordListToken.
 */
package com.privevex.driver.ui.user

import com.privevex.driver.models.Record

typealias IncomeInfo = Record
