/*
 * Models a websocket message with a type, a time and a nested payload, all nullable.
 */
package com.renvovia.voyo.modules.websocket

data class WebsocketsMessage(
    val type: String?,
    val time: String?,
    val payload: WebSocketsPayload?
)
