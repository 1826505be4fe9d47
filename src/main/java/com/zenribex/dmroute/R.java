package com.zenribex.dmroute;

public final class R {

}
