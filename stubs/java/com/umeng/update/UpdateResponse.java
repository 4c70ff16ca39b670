// Stand-in for the Umeng SDK (analytics, update, feedback), which no registry serves.
package com.umeng.update;

/** Stand-in for the Umeng update SDK's answer. */
public class UpdateResponse {
}
