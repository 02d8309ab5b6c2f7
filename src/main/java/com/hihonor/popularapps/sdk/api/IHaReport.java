/*
 * Reports an event by ID with either a single string value or a map of named fields.
 */
package com.hihonor.popularapps.sdk.api;

import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;

import java.util.Map;

public interface IHaReport {
    PendingResult<Result> report(String eventId, String value);

    PendingResult<Result> report(String eventId, Map<String, String> eventMap);
}
