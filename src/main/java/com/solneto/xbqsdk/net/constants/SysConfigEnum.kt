/*
 * Keys whose names are looked up in the sysconfig resource bundle.
 */
package com.solneto.xbqsdk.net.constants

enum class SysConfigEnum { ALIOSS_ENDPOINT, ALIOSS_BUCKET_NAME, ALIOSS_ACCESS_KEY_ID, ALIOSS_ACCESS_KEY_SECRET, DOC_CONVERT_BASE_URL }
