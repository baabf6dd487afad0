/*
 * Gives Gson the full generic type needed to deserialize Config.
 */
package com.privevex.driver.application

import com.google.gson.reflect.TypeToken
import com.privevex.driver.models.Config

internal class ConfigTypeToken : TypeToken<Config>()
