/*
 * Each request type sends itself to the given URL and returns an IResponse.
 */
package com.seldevia.workflow.http;

import java.net.URL;

public interface IRequest {
    public IResponse sendRequest(URL url);
}
