/*
 * Gives Gson the full generic type of a wallet record list (RecordsCallback, IncomeLoadSubscriber).
 */
package com.privevex.driver.ui.user

import com.google.gson.reflect.TypeToken
import com.privevex.driver.models.Record

class RecordListToken : TypeToken<ArrayList<Record>>()
