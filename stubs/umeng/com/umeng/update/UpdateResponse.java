/* Stand-in for Umeng's update SDK: what an update check found; the stand-in never finds one. */
package com.umeng.update;

public class UpdateResponse {
}
