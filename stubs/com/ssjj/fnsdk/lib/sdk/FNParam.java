// Stand-in for the channel SDK's parameter map of its generic interface; it holds entries as
// SsjjFNParams does.
package com.ssjj.fnsdk.lib.sdk;

import com.ssjj.fnsdk.core.SsjjFNParams;

public class FNParam extends SsjjFNParams {
}
