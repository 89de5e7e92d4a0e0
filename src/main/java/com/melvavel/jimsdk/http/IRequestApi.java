package com.melvavel.jimsdk.http;

/**
 * A request object: its fields are posted as JSON to the server address plus {@link #getApi()}.
 */
public interface IRequestApi {
    String getApi();
}
