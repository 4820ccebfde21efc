package com.talrarex.router.filter;

/**
 * A step in front of a route's source. A filter either hands the route on with
 * source.process(path, params) or answers it itself. create(source).filterBy(a).filterBy(b)
 * runs b, then a, then the source.
 */
public abstract class RouterFilter implements RouterSource {
    /**
     * What this filter hands the route on to: the next filter or the route's own source.
     */
    protected RouterSource source;

    /**
     * Starts a chain with a filter that passes everything straight to the source.
     */
    public static RouterFilter create(final RouterSource source) {
        RouterFilter head = new RouterFilter() {
            @Override
            public void process(String path, String params) {
                this.source.process(path, params);
            }
        };
        head.source = source;
        return head;
    }

    /**
     * Puts the filter in front of this chain and returns it as the chain's new entry.
     */
    public RouterFilter filterBy(RouterFilter filter) {
        filter.source = this;
        return filter;
    }
}
