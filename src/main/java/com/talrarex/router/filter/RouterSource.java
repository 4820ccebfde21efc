package com.talrarex.router.filter;

/**
 * The end of a filter chain: the handler that serves a route once every filter has let it pass.
 */
public interface RouterSource {
    void process(String path, String params);
}
