/*
 * An income row is a wallet Record (remark, time, type, money): IncomeInfo names it for the income
 * list, IncomeListTypeToken is the Gson type of a page of them.
 */
package com.privevex.driver.ui.user

import com.google.gson.reflect.TypeToken
import com.privevex.driver.models.Record

typealias IncomeInfo = Record

class IncomeListTypeToken : TypeToken<ArrayList<IncomeInfo>>()
