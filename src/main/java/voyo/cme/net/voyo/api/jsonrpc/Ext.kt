package voyo.cme.net.voyo.api.jsonrpc

/**
 * Extra parameters of a call (Params.ext). No call sends any, so it holds nothing yet.
 */
class Ext
