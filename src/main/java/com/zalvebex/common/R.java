package com.zalvebex.common;

public final class R
{
}
