package com.dalsaria.update.parser;

/**
 * Turns a server reply into the object the update SDK works with.
 */
public abstract class ResponseParser<T> {

    /**
     * Any exception marks the reply as unparseable.
     */
    public abstract T parse(String src) throws Exception;
}
