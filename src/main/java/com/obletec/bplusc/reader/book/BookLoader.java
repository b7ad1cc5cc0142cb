package com.obletec.bplusc.reader.book;

import com.obletec.network.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests a reading or listening screen has running for its book (its cover and the like),
 * so that the screen can drop them all when it closes.
 */
public final class BookLoader
{
    private final List<BasePresenter> requests = new ArrayList<BasePresenter>();

    public synchronized void add(BasePresenter request)
    {
        requests.add(request);
    }

    /** Stops every request; none of them reports to the screen afterwards. */
    public synchronized void cancelAll()
    {
        for (BasePresenter request : requests)
        {
            request.destroy();
        }
        requests.clear();
    }
}
