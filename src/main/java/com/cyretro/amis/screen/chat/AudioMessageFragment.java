/*
 * Bottom sheet that records a voice message with one button. The recorder field holds the state:
 * null means idle and a tap starts recording into a new .m4a file; non-null means recording and a
 * tap stops it, dismisses the sheet and then passes the file's path to the listener. If the view
 * is destroyed while still recording, the recorder is released and the unfinished file deleted.
 */
package com.cyretro.amis.screen.chat;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.util.FileUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records a voice message: the first tap starts recording into an .m4a file, the second stops it
 * and hands the file's path to the listener; closing the sheet while recording drops the file.
 */
public class AudioMessageFragment extends BottomSheetDialogFragment {

    public interface AudioRecordListener {
        void onDone(String path);
    }

    private AudioRecordListener listener;
    private MediaRecorder recorder;
    private File file;

    public static AudioMessageFragment newInstance(AudioRecordListener listener) {
        AudioMessageFragment fragment = new AudioMessageFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvRecord = view.findViewById(R.id.tvRecord);
        tvRecord.setOnClickListener(v -> {
            try {
                if (recorder == null) {
                    // The name is audio_ followed by the current date and time to the second.
                    file = FileUtils.getFilePath("audio_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a", requireContext(), "audio/m4a");
                    recorder = new MediaRecorder();
                    // MediaRecorder needs the source, then the output format, then the encoder and
                    // output file before prepare, and start only after prepare; this order follows
                    // that.
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    recorder.setOutputFile(file.getAbsolutePath());
                    recorder.prepare();
                    recorder.start();
                    tvRecord.setText(R.string.stop_and_send);
                } else {
                    // stop throws a RuntimeException when no valid audio was captured; the catch
                    // then releases the recorder and onDone is not called.
                    recorder.stop();
                    recorder.release();
                    // Cleared before dismiss so that onDestroyView finds no recorder and keeps the
                    // finished file.
                    recorder = null;
                    dismiss();
                    if (listener != null) {
                        listener.onDone(file.getAbsolutePath());
                    }
                }
            } catch (Exception ex) {
                // A failure in either branch leaves recorder null, so the next tap takes the start
                // branch and creates a new file.
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
                MISACommon.handleException(ex);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // A recorder still present here means recording was never stopped, so its file is
        // incomplete and is removed.
        if (recorder != null) {
            try {
                // Errors from release are ignored so the field is still cleared and the file
                // deleted.
                recorder.release();
            } catch (Exception ignored) {
            }
            recorder = null;
            if (file != null) {
                file.delete();
            }
        }
        super.onDestroyView();
    }
}
