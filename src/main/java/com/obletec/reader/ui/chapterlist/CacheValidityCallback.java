package com.obletec.reader.ui.chapterlist;

final class CacheValidityCallback implements InvalidTimeFetcher.InvalidTimeListener
{
    final private CacheValidityChecker owner;
    
    CacheValidityCallback(CacheValidityChecker owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onInvalidTimeReceived(String invalidTime)
    {
        // Both outcomes set loaded under the lock and wake every thread waiting in isCacheValid. A
        // null invalidTime then makes the cache count as valid.
        synchronized (owner.lock)
        {
            owner.loaded = true;
            owner.invalidTime = invalidTime;
            owner.lock.notifyAll();
        }
    }
    
    @Override
    public final void onInvalidTimeFailed()
    {
        synchronized (owner.lock)
        {
            owner.loaded = true;
            owner.invalidTime = null;
            owner.lock.notifyAll();
        }
    }
}
