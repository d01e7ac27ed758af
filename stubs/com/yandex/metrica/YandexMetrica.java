// Stand-in for the analytics service: writes each event to the Android log (tag "YandexMetrica")
// instead of sending it.
package com.yandex.metrica;

import android.util.Log;

public class YandexMetrica {
    public static void reportEvent(String eventName) {
        Log.i("YandexMetrica", eventName);
    }
}
