package com.zero.main;

import android.os.Bundle;

/**
 * A manager that ZeroMain creates and starts. Its public methods that take one JSONArray are what
 * Unity reaches through callByJson("ManagerName.method", argsAsJson).
 */
public abstract class BaseManager {
    public void start(Bundle bundle) {
    }
}
