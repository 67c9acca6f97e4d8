/*
 * Process-wide text-to-speech helper built on one shared TextToSpeech engine. Text passed to speak
 * before the engine is ready is held in pending and played in order once onInit succeeds. If
 * initialisation fails, ready stays false and the held text is discarded.
 */
package selrinix.schundaupassenger.tools;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音播报 (Android TextToSpeech)
 */
public class SpeechUtils implements TextToSpeech.OnInitListener {

    private static SpeechUtils speechUtils;
    private final TextToSpeech textToSpeech;
    private boolean ready;
    /**
     * 引擎初始化完成前要播报的内容
     */
    private final List<String> pending = new ArrayList<>();

    private SpeechUtils(Context context) {
        // The application context keeps the singleton from holding on to the activity that first
        // asked for it.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized SpeechUtils getSpeechUtils(Context context) {
        if (speechUtils == null) {
            // Only the first caller's context is ever used.
            speechUtils = new SpeechUtils(context);
        }
        return speechUtils;
    }

    @Override
    public synchronized void onInit(int status) {
        if (TextToSpeech.SUCCESS == status) {
            textToSpeech.setLanguage(Locale.CHINA);
            ready = true;
            for (String text : pending) {
                // QUEUE_ADD plays after anything already queued instead of cutting it off.
                textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        }
        pending.clear();
    }

    public synchronized void speak(String text) {
        if (ready) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
        } else {
            pending.add(text);
        }
    }
}
