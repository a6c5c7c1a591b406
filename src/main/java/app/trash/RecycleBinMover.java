/*
 * Handles the Boolean result of moving one media item for a ViewPagerActivity. On true it drops
 * the item's key from the activity's itemKeys, records it in movedKeys, calls onItemsChanged and
 * hands a request built for BackupWorker to u_2. On false it only logs a statistics event.
 */
package app.trash;

import android.content.Context;

import base.BaseApplication;

import g3.l_2;
import g3.u_2;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

import app.helpers.ErrorReporter;

import im.b_2;

import mm.e_2;

import model.MediaItem;

import ur.c_2;

public final class RecycleBinMover extends e_2 implements b_2<Boolean, c_2> {
    
    public final ViewPagerActivity activity;
    public final MediaItem item;
    
    public RecycleBinMover(ViewPagerActivity activity, MediaItem item) {
        super(1);
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public c_2 a(Boolean success) {
        if (success) {
            // 从当前列表中移除
            activity.itemKeys.remove(item.key);
            
            // 记录到已移动列表
            if (!activity.movedKeys.contains(item.key)) {
                // The key is added only when absent, so a repeated success for the same item
                // leaves a single entry.
                activity.movedKeys.add(item.key);
            }
            
            // 通知列表已变化
            activity.onItemsChanged();
            
            // 提交一次性的备份任务
            Context context = BaseApplication.Companion.getAppContext();
            l_2 workRequest = l_2.d(BackupWorker.class);
            u_2.d(context).b(workRequest);
        } else {
            // 记录移动失败事件
            ErrorReporter.logEvent(activity, "异常事件统计", "移动到回收站失败");
        }
        return c_2.a;
    }
}
