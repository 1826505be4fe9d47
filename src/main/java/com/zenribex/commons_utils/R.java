package com.zenribex.commons_utils;

public final class R {
}
