/* Stand-in for the device SDK's device-info record (not the real library); nothing reads its fields. */
package com.company.NetSDK;

public class NET_DEVICEINFO {
}
