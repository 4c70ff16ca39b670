package com.umeng.update;

/** Stand-in for the Umeng update SDK's answer. */
public class UpdateResponse {
}
