package com.seldevia.bpd.http;

/**
 * This class is a request that is sent back to the server periodically
 * to keep the HTTP session alive.
 */
class KeepSessionAliveRequest extends Request {
}
