/*
 * Tracks image download presenters so they can be destroyed together. register ignores a presenter
 * already present by equals, so each one is destroyed once per destroyAll. unregister removes the
 * first match and does nothing when the presenter is absent. destroyAll destroys the presenters in
 * registration order, then empties the list for reuse.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.presenter.ImageDownloadPresenter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 记录创建的Presenter对象，便于统一销毁这些对象
 */

public final class PresenterRegistry
{
    private ArrayList<ImageDownloadPresenter> presenters = new ArrayList<ImageDownloadPresenter>();

    public final void register(ImageDownloadPresenter imagePresenter)
    {
        if (!this.presenters.contains(imagePresenter))
        {
            this.presenters.add(imagePresenter);
        }
    }
    
    public final void unregister(ImageDownloadPresenter imagePresenter)
    {
        this.presenters.remove(imagePresenter);
    }
    
    public final void destroyAll()
    {
        Iterator it = this.presenters.iterator();
        while (it.hasNext())
        {
            ImageDownloadPresenter presenter = (ImageDownloadPresenter) it.next();
            presenter.destroy();
        }
        
        this.presenters.clear();
    }
}
