/*
 * Plays a sine tone at a frequency that the user sets with plus and minus buttons or a seek bar,
 * with one button toggling play and stop. The frequency lives in hz; each change updates the label
 * and seek bar and, while a tone is playing, restarts the tone at the new value. playSinus marks
 * the fragment as playing, and generateSinus builds sixty seconds of 16-bit PCM on a background
 * thread, then swaps in a new AudioTrack under the fragment's lock. stopSinus, called from the
 * button, from playSinus and from onPause, releases the current track. The volatile nowPlaying
 * flag tells a generating thread whether its tone is still wanted.
 */
package ru.pelraro.ams.bassport.ui;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.pelraro.ams.bassport.FragmentInterface;
import ru.pelraro.ams.bassport.R;

public class FragmentSinusNew extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * volatile because the generating thread reads and sets it while the UI thread also sets and
     * clears it.
     */
    private volatile boolean nowPlaying = false;
    /**
     * Replaced with each new tone; stopSinus releases it but leaves the reference in place, which
     * is why its catch covers an already released track.
     */
    private AudioTrack track;
    private TextView textHz;
    private ImageButton imageDown, imageUp, imagePlayStop;
    private SeekBar seekHz;
    private Thread playingThread;
    private FragmentInterface fragmentInterface;
    private int hz = 30; // Начальное значение

    public FragmentSinusNew() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sinus_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.item_sinus));
        textHz = view.findViewById(R.id.textHz);
        imageDown = view.findViewById(R.id.buttonMinus);
        imageDown.setOnClickListener(this);
        imageUp = view.findViewById(R.id.buttonPlus);
        imageUp.setOnClickListener(this);
        imagePlayStop = view.findViewById(R.id.buttonPlayStop);
        imagePlayStop.setOnClickListener(this);
        seekHz = view.findViewById(R.id.seekHz);
        seekHz.setOnSeekBarChangeListener(this);
        // Pushes the starting value of 30 into the label and the seek bar.
        showHz();
    }

    private void showHz() {
        textHz.setText(String.valueOf(hz));
        seekHz.setProgress(hz);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        fragmentInterface = (FragmentInterface)context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonPlus:
                changeHz(1);
                break;
            case R.id.buttonMinus:
                changeHz(-1);
                break;
            case R.id.buttonPlayStop:
                // nowPlaying turns true as soon as playSinus is called, so a second press stops
                // the tone even while it is still being generated.
                if(!nowPlaying) {
                    playSinus(hz);
                    changeImage(true);
                } else {
                    stopSinus();
                    changeImage(false);
                }
                break;
             default:
        }
    }

    private void changeImage(boolean flag) {
        if(flag)
            imagePlayStop.setBackground(getResources().getDrawable(R.drawable.stop_image));
        else
            imagePlayStop.setBackground(getResources().getDrawable(R.drawable.play_image));
    }

    private void changeHz(int plusMinus) {
        switch (plusMinus) {
            case -1:
                // Button steps keep hz between 1 and 2000; a step past either end leaves hz
                // unchanged and shows an error.
                if(hz > 1)
                    hz--;
                else
                    fragmentInterface.showSnakbarError(R.string.error_minimum_hz);
                break;
            case 1:
                if(hz < 2000)
                    hz++;
                else
                    fragmentInterface.showSnakbarError(R.string.error_maximum_hz);
                break;
            default:
                // Any other value is an absolute seek bar position and is used as given; for
                // example, a release at 440 sets hz to 440.
                hz = plusMinus;
                break;
        }
        textHz.setText(String.valueOf(hz));
        seekHz.setProgress(hz);
        // playSinus stops the current track at once, so the tone is silent until the buffer for
        // the new frequency has been generated.
        if(nowPlaying)
            playSinus(hz);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates only the label while dragging; hz itself changes when the touch ends.
        textHz.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Position 1 reads as the plus step, so for it hz steps up from 0 to 1.
        if (seekBar.getProgress() == 1) hz = 0;
        changeHz(seekBar.getProgress());
    }

    public void playSinus(final double freqOfTone) {
        // Silences any earlier track before the new tone is generated.
        if(track != null) stopSinus();
        // Set before generation starts, so the play/stop button toggles at once, and a stop
        // pressed during generation clears it before the generating thread looks.
        nowPlaying = true;
        generateSinus(freqOfTone);
    }

    /**
     * The catches cover two cases: no track yet (null) and a track already released. This lets the
     * method be called in any state, as onPause does. nowPlaying is cleared in every state, so a
     * tone still being generated is not started.
     */
    private synchronized void stopSinus() {
        nowPlaying = false;
        try {
            track.pause();
            track.release();
        } catch (IllegalStateException | NullPointerException e) {
            /*IGNORE*/
        }
    }

    private void generateSinus(final double freqOfTone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 60 s at 8000 samples per second gives 480000 samples, and at two bytes per
                // sample generatedSnd holds 960000 bytes.
                int duration = 60; // seconds
                int sampleRate = 8000;
                int numSamples = duration * sampleRate;
                double sample[] = new double[numSamples];
                byte generatedSnd[] = new byte[2 * numSamples];
                for (int i = 0; i < numSamples; ++i) {
                    // Phase is 2π·i·f/8000; at 440 Hz one cycle spans 8000/440, about 18.2
                    // samples.
                    sample[i] = Math.sin(2 * Math.PI * i * freqOfTone / sampleRate);
                }
                int idx = 0;
                int i = 0;

                // ramp is 24000 samples, three seconds; the first ramp samples rise linearly from
                // zero and the last ramp samples fall toward zero.
                int ramp = numSamples / 20;
                for (i = 0; i < ramp; ++i) {
                    double dVal = sample[i];
                    // Scales the amplitude by i/ramp, from 0 up to just under the full 32767; each
                    // short is stored low byte first (little-endian).
                    final short val = (short) ((dVal * 32767 * i / ramp));
                    generatedSnd[idx++] = (byte) (val & 0x00ff);
                    generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
                }

                // Full-amplitude middle section; i carries on from the fade-in, so idx keeps
                // advancing by two bytes per sample.
                for (; i < numSamples - ramp; ++i) {
                    double dVal = sample[i];
                    final short val = (short) ((dVal * 32767));
                    generatedSnd[idx++] = (byte) (val & 0x00ff);
                    generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
                }

                for (; i < numSamples; ++i) {
                    double dVal = sample[i];
                    // The factor (numSamples - i)/ramp falls from 1 at i = numSamples - ramp to
                    // 1/ramp at the last sample.
                    final short val = (short) ((dVal * 32767 * (numSamples - i) / ramp));
                    generatedSnd[idx++] = (byte) (val & 0x00ff);
                    generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
                }
                try {
                    // Smallest buffer the platform accepts for 8000 Hz mono 16-bit output; in
                    // stream mode it only sizes the queue that write fills.
                    int buff = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    AudioTrack thisTrack;
                    // One thread at a time swaps the track, so no track is left unreleased.
                    synchronized (FragmentSinusNew.this) {
                        // A stop pressed while this tone was generated cancels it.
                        if (!nowPlaying) return;
                        stopSinus();
                        thisTrack = track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, buff, AudioTrack.MODE_STREAM);
                        track.play();
                        // Set again because the stopSinus call above cleared it.
                        nowPlaying = true;
                    }
                    // In MODE_STREAM, write blocks until the data is queued, which is why all of
                    // this runs on its own thread. It writes to this thread's own track.
                    thisTrack.write(generatedSnd, 0, generatedSnd.length);
                } catch (Exception e) {
                /*IGNORE*/
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the sound when the fragment leaves the foreground; the button image is not reset,
        // but nowPlaying is false, so the next press plays.
        stopSinus();
    }
}
