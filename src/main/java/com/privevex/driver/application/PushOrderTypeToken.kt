/*
 * Gives Gson the full generic type needed to deserialize PushOrder.
 */
package com.privevex.driver.application

import com.google.gson.reflect.TypeToken
import com.privevex.driver.models.PushOrder

internal class PushOrderTypeToken : TypeToken<PushOrder>()
