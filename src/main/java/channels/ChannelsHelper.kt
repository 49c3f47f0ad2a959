/*
 * Declares an empty singleton object with no members.
 */
package channels

object ChannelsHelper
