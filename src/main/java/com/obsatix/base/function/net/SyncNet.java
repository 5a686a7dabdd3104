package com.obsatix.base.function.net;

public class SyncNet {
}
