/*
 * It receives the LoginInfo of the newly signed-in account, or a failure message.
 */
package com.talvemex.fqgamesdk.result;

import com.talvemex.fqgamesdk.bean.cp.LoginInfo;

public interface SwitchAccountListener extends IResult<LoginInfo> {
}
