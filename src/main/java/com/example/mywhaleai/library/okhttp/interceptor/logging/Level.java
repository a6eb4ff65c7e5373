package com.example.mywhaleai.library.okhttp.interceptor.logging;

/**
 * How much of each HTTP exchange LoggingInterceptor logs.
 */
public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
