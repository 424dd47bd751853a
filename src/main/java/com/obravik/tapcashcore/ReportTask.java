/*
 * Holds one path with its alternating names and values and hands both to AppUtils.post when run,
 * so the request can be sent off the caller's thread.
 */
package com.obravik.tapcashcore;

class ReportTask implements Runnable
{
    private final String path;

    private final String[] namesAndValues;

    ReportTask(String path, String[] namesAndValues) {
        this.path = path;
        this.namesAndValues = namesAndValues;
    }

    @Override
    public void run()
    {
        AppUtils.post(this.path, this.namesAndValues);
    }
}
