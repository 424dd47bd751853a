package com.obravik.obravik;

class ShowLoadingTask implements Runnable
{
    final MainActivity activity;

    ShowLoadingTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            this.activity.loadingView.setVisibility(0);
        }
        catch (Exception e)
        {
        }
    }
}
