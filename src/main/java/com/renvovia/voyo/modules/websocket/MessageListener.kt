/*
 * Declares an interface with no members in the websocket package.
 */
package com.renvovia.voyo.modules.websocket

interface MessageListener {
}
