// Stand-in for OkGo's com.lzy.okgo.model.Response (OkGo is served by no registry). The project's HTTP layer
// runs on OkHttp; this type only appears as the parameter of HttpCallback.onError(Response<JsonBean>).
package com.lzy.okgo.model;

public class Response<T> {
}
