/*
 * Holds the payload nested in WebsocketsMessage as three nullable strings.
 */
package com.renvovia.voyo.modules.websocket

data class WebSocketsPayload(
    val text: String?,
    val at: String?,
    val message: String?
)
