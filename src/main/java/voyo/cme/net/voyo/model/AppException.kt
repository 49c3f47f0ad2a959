package voyo.cme.net.voyo.model

/**
 * Wraps a failed call's cause; its message is what the screens show.
 */
class AppException(cause: Throwable?) : Exception(cause?.message, cause)
