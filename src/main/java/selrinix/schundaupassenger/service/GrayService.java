/*
 * Service that does nothing when started and allows no binding. Returning START_STICKY asks the
 * system to recreate it after its process is killed.
 */
package selrinix.schundaupassenger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保活服务: 被系统杀掉后重新启动
 */
public class GrayService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
