package com.teltaza.base.data.base;

/**
 * A JSON object of the server read as it is, key by key (e.g. a switch's {"state": true}).
 */
public class Dict extends ParamMap {
}
