/*
 * Runs a timed order on a Bluetooth device: lazyLoad connects through BleClient, sendCommand
 * queues command bytes on one background thread, and incoming notifications are split into frames
 * that DataPacket.dispatch feeds back into onDataReceived by address code. While orderRunning is
 * set, TickThread posts a message each second to the main-thread handler, which counts down
 * remainingTime and cureTime, stops the device when cureTime ends and refreshes the display.
 * Power, level and temperature samples go into three Points lists that Gson serializes into the
 * static operationRecord, which is uploaded at the first start, saved every 20 ticks and synced
 * when time runs out or the activity finishes.
 */
package com.dj.djmclient.ui.k21.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Guideline;

import app.alert.MessageDialog;

import app.command.Command;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.ui.k21.activity.K21MainActivity;
import com.dj.djmclient.ui.k21.wegit.K21ControlView;
import com.dj.djmclient.ui.record.bean.DjmOperationRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.setting.fragment.DjmSetFragment;
import com.google.gson.Gson;

import app.dialog.ConfirmDialog;
import app.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ble.BleCallback;
import app.ble.BleTimeCommand;
import app.ble.ConnectHelper;
import app.ble.DataPacket;

import app.storage.RecordSync;

import app.util.HexUtil;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.RenewManager;
import app.util.ToastUtil;

/**
 * Acts as its own click listener, BLE frame receiver, renewal callback, reconnect-dialog listener
 * and activity callback, so most events from those sources land in methods of this one object and
 * share its fields.
 */
public class K21FunctionFragment extends BaseDjmFragment implements View.OnClickListener, BleCallback, RenewManager.VerifyCallback, ConfirmDialog.OnConfirmListener, K21MainActivity.FragmentCallback, K21MainActivity.VersionListener {
   /**
    * Timer that runs commandTask every sendInterval milliseconds once sendStartCommand schedules
    * it; the task sends a keep-alive only while running is true.
    */
   private Timer commandTimer;
   private CommandTask commandTask;
   private Timer tickTimer;
   private TickTask tickTask;
   private Guideline guideline;
   /**
    * Static handle to the fragment, assigned in initView, so it points at the most recently
    * initialized instance.
    */
   public static K21FunctionFragment instance;
   private TextView timeText;
   /**
    * True from the device's start confirmation (address 02, content 01) until a stop report or
    * local stop; it gates the keep-alive, power-point recording in onTempChanged and
    * temperature-point recording.
    */
   private boolean running;
   private ImageView levelIcon;
   private ImageView signalIcon;
   private ImageButton startButton;
   private ImageButton backButton;
   private TextView backText;
   /**
    * Time left on the order, loaded from the "remaining_time" preference in onVerificationResult,
    * overwritten by address 80 reports and reduced by one on each tick; the start button refuses
    * to start while it is zero.
    */
   private long remainingTime = 0L;
   /**
    * Ticks left in the current run; when it reaches zero the handler sends STOP even if
    * remainingTime is still positive.
    */
   private int cureTime = 30;
   private ImageView modeButton1;
   private ImageView modeButton2;
   private ImageView modeButton3;
   private ImageView modeButton4;
   private ImageView modeButton5;
   private ImageView indicatorLeft;
   private ImageView indicatorRight;
   private ImageView tempIcon;
   private TextView tempText;
   /**
    * Run lengths for levels 1 to 4, read by formatDuration as seconds, so 1800 shows as 30 minutes
    * and 2100 as 35.
    */
   private int time1 = 1800;
   private int time2 = 1800;
   private int time3 = 2100;
   private int time4 = 2100;
   /**
    * One third of remainingTime at verification, used as the step size for the level icon; for
    * 2100 it is 700, so the icon changes below 1400, 700 and 0.
    */
   private long lowThreshold = 0L;
   /**
    * Selected mode level, 0 until a mode button is pressed; 1 to 5 pick cureTime, and 0 blocks
    * starting with a toast.
    */
   private int heatLevel = 0;
   /**
    * Last mode applied; it starts at 5 to match the fifth button background set in initListener,
    * so the first press of that button skips the reset block in onClick.
    */
   private int mode = 5;
   /**
    * Three charts in step form: x is elapsedSeconds, y the sampled value. A level held from tick 0
    * to 40 is stored as only its two ends, (0,v) and (40,v).
    */
   private List<Points> powerPoints;
   private List<Points> levelPoints;
   private List<Points> temperaturePoints;
   /**
    * Set whenever the mode changes or a run ends, so the next address-16 report reloads cureTime
    * from the level's run length.
    */
   private boolean needsTimeInit = true;
   private int lastTab = 0;
   /**
    * Power that is recorded, copied from selectedValue on each control-view change.
    */
   private int power = 1;
   K21ControlView controlView;
   private int lastPower = 0;
   /**
    * Latest value from the control view; sent to the device in the power command when a start is
    * confirmed.
    */
   private int selectedValue;
   /**
    * Last reported temperature; 25 until the first address-2B report, and any value above 43
    * triggers a stop.
    */
   private float temperature = 25.0F;
   BleClient bleClient;
   boolean defaultEnabled = true;
   /**
    * Static pool shared by all instances; the handler recreates it when it is null or no sound id
    * has been loaded.
    */
   public static SoundPool soundPool;
   /**
    * Keep-alive period in milliseconds, used both as the first delay and the repeat period.
    */
   private long sendInterval = 6000L;
   /**
    * Ticks since the last verification; it is the x coordinate for all points, drives the beep
    * every third tick and the local save every 20th.
    */
   private int elapsedSeconds = 0;
   private int soundId = 0;
   /**
    * Set when the device answers with address 34; until then a pending message 2 sends another
    * QUERY.
    */
   boolean ready = false;
   /**
    * Last piece of the previous notification after splitting on the frame marker, prefixed to a
    * leading fragment of the next one.
    */
   String pendingData = "";
   int dataIndex = 0;
   /**
    * 1 once a side has been chosen in mode 5; both starting and verifying in that mode require it.
    */
   private int startAllowed = 0;
   /**
    * Runs on the main looper so the tick work can touch views: what 1 is a countdown tick from
    * TickThread, what 2 is the delayed handshake posted after connecting.
    */
   public Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message message) {
         super.handleMessage(message);
         if (message.what == 1) {
            Logger.logDebug("test", "order_time-------" + K21FunctionFragment.this.remainingTime + "------cure_time---" + K21FunctionFragment.this.cureTime);
            if (K21FunctionFragment.this.remainingTime > 0L) {
               // Counting stops once cureTime is zero, but the level icon below is still refreshed
               // from remainingTime.
               if (K21FunctionFragment.this.cureTime > 0) {
                  // Tested before the increment, so ticks 0, 3, 6 and so on beep; the first tick
                  // after verification plays a sound.
                  if (K21FunctionFragment.this.elapsedSeconds % 3 == 0) {
                     try {
                        // Builds the pool lazily on the first beep and loads the sound resource
                        // into it; a failure is logged and the tick carries on.
                        if (K21FunctionFragment.soundPool == null || K21FunctionFragment.this.soundId == 0) {
                           K21FunctionFragment.soundPool = new SoundPool(10, 3, 5);
                           K21FunctionFragment.this.soundId = K21FunctionFragment.soundPool.load(K21FunctionFragment.this.getActivity(), 2131755013, 1);
                        }

                        K21FunctionFragment.soundPool.play(K21FunctionFragment.this.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                     } catch (Exception ex) {
                        ex.printStackTrace();
                     }
                  }

                  // All three counters move together, so after 1800 ticks at level 1 with 2100
                  // remaining, cureTime is 0 and remainingTime is 300.
                  ++K21FunctionFragment.this.elapsedSeconds;
                  --K21FunctionFragment.this.cureTime;
                  --K21FunctionFragment.this.remainingTime;
                  // End of a run: FINISH is added only when the order time is also used up; the UI
                  // returns to stopped, markStopped halts further ticks, and needsTimeInit makes
                  // the next address-16 report load a fresh cureTime.
                  if (K21FunctionFragment.this.cureTime == 0) {
                     if (K21FunctionFragment.this.remainingTime == 0L) {
                        K21FunctionFragment.this.sendCommand(Command.STOP);
                        K21FunctionFragment.this.sendCommand(Command.FINISH);
                     } else {
                        K21FunctionFragment.this.sendCommand(Command.STOP);
                     }

                     K21FunctionFragment.this.startButton.setImageResource(2131231443);
                     K21FunctionFragment.this.running = false;
                     K21FunctionFragment.this.controlView.setValue(K21FunctionFragment.this.selectedValue, true);
                     K21FunctionFragment.this.markStopped();
                     K21FunctionFragment.this.setButtonsClickable(true, true, true, true, true);
                     K21FunctionFragment.this.needsTimeInit = true;
                  }

                  // Runs on ticks 20, 40, 60 and so on, after the increment above.
                  if (K21FunctionFragment.this.elapsedSeconds % 20 == 0) {
                     // Only powerPoints is size-checked; the level and temperature lists are
                     // indexed directly, relying on the start branch of onDataReceived, which
                     // seeds all three together.
                     if (K21FunctionFragment.this.powerPoints != null && K21FunctionFragment.this.powerPoints.size() > 0) {
                        Points point;
                        // Extends a flat line: when the value still matches the last point and the
                        // point before it, the middle point is dropped and a new end is added.
                        // Example: [(0,10),(20,10)] with power 10 at tick 40 becomes
                        // [(0,10),(40,10)]. A changed value is not added here.
                        if (K21FunctionFragment.this.power == ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 1)).getY()) {
                           if (K21FunctionFragment.this.powerPoints.size() > 1 && K21FunctionFragment.this.power == ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 2)).getY()) {
                              K21FunctionFragment.this.powerPoints.remove(K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 1));
                           }

                           point = new Points(K21FunctionFragment.this.elapsedSeconds, K21FunctionFragment.this.power);
                           K21FunctionFragment.this.powerPoints.add(point);
                        }

                        if (K21FunctionFragment.this.heatLevel == ((Points)K21FunctionFragment.this.levelPoints.get(K21FunctionFragment.this.levelPoints.size() - 1)).getY()) {
                           if (K21FunctionFragment.this.levelPoints.size() > 1 && K21FunctionFragment.this.heatLevel == ((Points)K21FunctionFragment.this.levelPoints.get(K21FunctionFragment.this.levelPoints.size() - 2)).getY()) {
                              K21FunctionFragment.this.levelPoints.remove(K21FunctionFragment.this.levelPoints.size() - 1);
                           }

                           point = new Points(K21FunctionFragment.this.elapsedSeconds, K21FunctionFragment.this.heatLevel);
                           K21FunctionFragment.this.levelPoints.add(point);
                        }

                        if (K21FunctionFragment.this.temperature == ((Points)K21FunctionFragment.this.temperaturePoints.get(K21FunctionFragment.this.temperaturePoints.size() - 1)).getY()) {
                           if (K21FunctionFragment.this.temperaturePoints.size() > 1 && K21FunctionFragment.this.temperature == ((Points)K21FunctionFragment.this.temperaturePoints.get(K21FunctionFragment.this.temperaturePoints.size() - 2)).getY()) {
                              K21FunctionFragment.this.temperaturePoints.remove(K21FunctionFragment.this.temperaturePoints.get(K21FunctionFragment.this.temperaturePoints.size() - 1));
                           }

                           Points tempPoint = new Points(K21FunctionFragment.this.elapsedSeconds, K21FunctionFragment.this.temperature);
                           K21FunctionFragment.this.temperaturePoints.add(tempPoint);
                        }
                     }

                     // Refreshes the shared record with the current totals and chart JSON, then
                     // stores it locally without syncing.
                     K21FunctionFragment.operationRecord.setPower(String.valueOf(K21FunctionFragment.this.power));
                     K21FunctionFragment.operationRecord.setCid(PrefsStore.getString2("record_cid"));
                     K21FunctionFragment.operationRecord.setTime(String.valueOf(K21FunctionFragment.this.elapsedSeconds));
                     K21FunctionFragment.operationRecord.setMode(String.valueOf(K21FunctionFragment.this.mode));
                     K21FunctionFragment.operationRecord.setRecord((new Gson()).toJson(K21FunctionFragment.this.levelPoints));
                     K21FunctionFragment.operationRecord.setPowerRecord((new Gson()).toJson(K21FunctionFragment.this.powerPoints));
                     K21FunctionFragment.operationRecord.setTemperatureRecord((new Gson()).toJson(K21FunctionFragment.this.temperaturePoints));
                     RecordSync.saveLocalRecord(K21FunctionFragment.this.getContext(), K21FunctionFragment.operationRecord);
                     K21FunctionFragment.this.lastPower = K21FunctionFragment.this.power;
                  }

                  // The label shows remainingTime, not cureTime.
                  K21FunctionFragment.this.timeText.setText(BleTimeCommand.formatTime(K21FunctionFragment.this.remainingTime));
               }

               // Level icon by thirds of the starting time; with lowThreshold 700, 1500 picks the
               // second image, 1000 the third, 500 the fourth and 0 the last.
               if (K21FunctionFragment.this.remainingTime > K21FunctionFragment.this.lowThreshold * 3L) {
                  K21FunctionFragment.this.levelIcon.setBackgroundResource(2131231454);
               } else if (K21FunctionFragment.this.remainingTime > K21FunctionFragment.this.lowThreshold * 2L) {
                  K21FunctionFragment.this.levelIcon.setBackgroundResource(2131231455);
               } else if (K21FunctionFragment.this.remainingTime > K21FunctionFragment.this.lowThreshold * 1L) {
                  K21FunctionFragment.this.levelIcon.setBackgroundResource(2131231456);
               } else if (K21FunctionFragment.this.remainingTime > 0L) {
                  K21FunctionFragment.this.levelIcon.setBackgroundResource(2131231457);
               } else {
                  K21FunctionFragment.this.levelIcon.setBackgroundResource(2131231458);
               }
            } else {
               // Order time is used up on this tick: the device is stopped and finished, each
               // chart is closed at the current tick, and the record is synced.
               K21FunctionFragment.this.sendCommand(Command.STOP);
               K21FunctionFragment.this.sendCommand(Command.FINISH);
               Points newPoint;
               // Relies on each list already holding at least one point, which the start branch of
               // onDataReceived adds before ticks can run.
               if (K21FunctionFragment.this.power == ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 1)).getY()) {
                  if (K21FunctionFragment.this.powerPoints.size() > 1 && K21FunctionFragment.this.power == ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 2)).getY()) {
                     K21FunctionFragment.this.powerPoints.remove(K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 1));
                  }

                  newPoint = new Points(K21FunctionFragment.this.elapsedSeconds, K21FunctionFragment.this.power);
                  K21FunctionFragment.this.powerPoints.add(newPoint);
               } else {
                  // A changed value is drawn as a vertical step. Example: [(0,10),(20,10),(40,10)]
                  // with power 30 at tick 60 first drops (40,10), then adds (60,10) and (60,30).
                  if (K21FunctionFragment.this.powerPoints.size() > 1 && ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 1)).getY() == ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 2)).getY()) {
                     K21FunctionFragment.this.powerPoints.remove(K21FunctionFragment.this.powerPoints.size() - 1);
                  }

                  Points lastPoint = new Points(K21FunctionFragment.this.elapsedSeconds, ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 1)).getY());
                  newPoint = new Points(K21FunctionFragment.this.elapsedSeconds, K21FunctionFragment.this.power);
                  K21FunctionFragment.this.powerPoints.add(lastPoint);
                  K21FunctionFragment.this.powerPoints.add(newPoint);
               }

               if (K21FunctionFragment.this.heatLevel == ((Points)K21FunctionFragment.this.levelPoints.get(K21FunctionFragment.this.levelPoints.size() - 1)).getY()) {
                  if (K21FunctionFragment.this.levelPoints.size() > 1 && K21FunctionFragment.this.heatLevel == ((Points)K21FunctionFragment.this.levelPoints.get(K21FunctionFragment.this.levelPoints.size() - 2)).getY()) {
                     K21FunctionFragment.this.levelPoints.remove(K21FunctionFragment.this.levelPoints.size() - 1);
                  }

                  newPoint = new Points(K21FunctionFragment.this.elapsedSeconds, K21FunctionFragment.this.heatLevel);
                  K21FunctionFragment.this.levelPoints.add(newPoint);
               } else {
                  if (K21FunctionFragment.this.levelPoints.size() > 1 && ((Points)K21FunctionFragment.this.levelPoints.get(K21FunctionFragment.this.levelPoints.size() - 1)).getY() == ((Points)K21FunctionFragment.this.levelPoints.get(K21FunctionFragment.this.levelPoints.size() - 2)).getY()) {
                     K21FunctionFragment.this.levelPoints.remove(K21FunctionFragment.this.levelPoints.size() - 1);
                  }

                  Points lastPoint = new Points(K21FunctionFragment.this.elapsedSeconds, ((Points)K21FunctionFragment.this.levelPoints.get(K21FunctionFragment.this.levelPoints.size() - 1)).getY());
                  newPoint = new Points(K21FunctionFragment.this.elapsedSeconds, K21FunctionFragment.this.heatLevel);
                  K21FunctionFragment.this.levelPoints.add(lastPoint);
                  K21FunctionFragment.this.levelPoints.add(newPoint);
               }

               if (K21FunctionFragment.this.temperature == ((Points)K21FunctionFragment.this.temperaturePoints.get(K21FunctionFragment.this.temperaturePoints.size() - 1)).getY()) {
                  if (K21FunctionFragment.this.temperaturePoints.size() > 1 && K21FunctionFragment.this.temperature == ((Points)K21FunctionFragment.this.temperaturePoints.get(K21FunctionFragment.this.temperaturePoints.size() - 2)).getY()) {
                     K21FunctionFragment.this.temperaturePoints.remove(K21FunctionFragment.this.temperaturePoints.size() - 1);
                  }

                  newPoint = new Points(K21FunctionFragment.this.elapsedSeconds, K21FunctionFragment.this.temperature);
                  K21FunctionFragment.this.temperaturePoints.add(newPoint);
               } else {
                  if (K21FunctionFragment.this.temperaturePoints.size() > 1 && ((Points)K21FunctionFragment.this.temperaturePoints.get(K21FunctionFragment.this.temperaturePoints.size() - 1)).getY() == ((Points)K21FunctionFragment.this.temperaturePoints.get(K21FunctionFragment.this.temperaturePoints.size() - 2)).getY()) {
                     K21FunctionFragment.this.temperaturePoints.remove(K21FunctionFragment.this.temperaturePoints.size() - 1);
                  }

                  Points lastPoint = new Points(K21FunctionFragment.this.elapsedSeconds, ((Points)K21FunctionFragment.this.temperaturePoints.get(K21FunctionFragment.this.temperaturePoints.size() - 1)).getY());
                  newPoint = new Points(K21FunctionFragment.this.elapsedSeconds, K21FunctionFragment.this.temperature);
                  K21FunctionFragment.this.temperaturePoints.add(lastPoint);
                  K21FunctionFragment.this.temperaturePoints.add(newPoint);
               }

               K21FunctionFragment.operationRecord.setTime(String.valueOf(K21FunctionFragment.this.elapsedSeconds));
               K21FunctionFragment.operationRecord.setPower(String.valueOf(K21FunctionFragment.this.power));
               K21FunctionFragment.operationRecord.setPowerRecord((new Gson()).toJson(K21FunctionFragment.this.powerPoints));
               K21FunctionFragment.operationRecord.setRecord((new Gson()).toJson(K21FunctionFragment.this.levelPoints));
               K21FunctionFragment.operationRecord.setTemperatureRecord((new Gson()).toJson(K21FunctionFragment.this.temperaturePoints));
               // Unlike the 20-tick saveLocalRecord call, this hands the final record to
               // RecordSync.syncRecord.
               RecordSync.syncRecord(K21FunctionFragment.this.getContext(), K21FunctionFragment.operationRecord);
               // Both flags are cleared, so TickThread stops posting and the start button shows
               // its stopped image.
               K21FunctionFragment.this.running = false;
               K21FunctionFragment.this.startButton.setImageResource(2131231443);
               K21FunctionFragment.this.markStopped();
            }
         } else if (message.what == 2 && !K21FunctionFragment.this.ready) {
            // Repeat the handshake until the device answers
            K21FunctionFragment.this.sendCommand(Command.QUERY);
         }

      }
   };
   /**
    * Single record shared across instances; replaced in initListener and in onVerificationResult,
    * and filled in place as the order progresses.
    */
   public static DjmOperationRecord operationRecord;
   /**
    * Set by onScanOvertime.
    */
   boolean scanTimedOut = false;
   /**
    * TickThread posts ticks only while this is true; markRunning sets it on an address-16 report
    * during a run, and markStopped clears it.
    */
   boolean orderRunning = false;
   /**
    * Loop condition of TickThread; cleared in onStop when the activity is finishing, which ends
    * the thread after its current sleep.
    */
   boolean active = true;
   /**
    * True until startTickThread runs once, so repeated calls start at most one TickThread per
    * instance.
    */
   private boolean threadStarted = true;

   @RequiresApi(
      api = 18
   )
   private synchronized void writeBle(byte[] data) {
      try {
         Thread.sleep(20L);
      } catch (InterruptedException ex) {
         ex.printStackTrace();
      }

      try {
         if (this.bleClient != null) {
            this.bleClient.writeData(data);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Sets the two side indicators; true selects the lit image for that side.
    */
   private void setIndicators(boolean leftOn, boolean rightOn) {
      if (leftOn) {
         this.indicatorLeft.setBackgroundResource(2131231418);
      } else {
         this.indicatorLeft.setBackgroundResource(2131231417);
      }

      if (rightOn) {
         this.indicatorRight.setBackgroundResource(2131231420);
      } else {
         this.indicatorRight.setBackgroundResource(2131231419);
      }

   }

   /**
    * Covers the five mode buttons only; the start button's clickability is set separately.
    */
   private void setButtonsClickable(boolean mode1, boolean mode2, boolean mode3, boolean mode4, boolean mode5) {
      if (mode1) {
         this.modeButton1.setClickable(true);
      } else {
         this.modeButton1.setClickable(false);
      }

      if (mode2) {
         this.modeButton2.setClickable(true);
      } else {
         this.modeButton2.setClickable(false);
      }

      if (mode3) {
         this.modeButton3.setClickable(true);
      } else {
         this.modeButton3.setClickable(false);
      }

      if (mode4) {
         this.modeButton4.setClickable(true);
      } else {
         this.modeButton4.setClickable(false);
      }

      if (mode5) {
         this.modeButton5.setClickable(true);
      } else {
         this.modeButton5.setClickable(false);
      }

   }

   /**
    * Every call shown passes exactly one true, so one mode button shows its selected image and the
    * rest their plain one.
    */
   private void setButtonsBackground(boolean mode1, boolean mode2, boolean mode3, boolean mode4, boolean mode5) {
      if (mode1) {
         this.modeButton1.setBackgroundResource(2131231422);
      } else {
         this.modeButton1.setBackgroundResource(2131231421);
      }

      if (mode2) {
         this.modeButton2.setBackgroundResource(2131231424);
      } else {
         this.modeButton2.setBackgroundResource(2131231423);
      }

      if (mode3) {
         this.modeButton3.setBackgroundResource(2131231426);
      } else {
         this.modeButton3.setBackgroundResource(2131231425);
      }

      if (mode4) {
         this.modeButton4.setBackgroundResource(2131231429);
      } else {
         this.modeButton4.setBackgroundResource(2131231428);
      }

      if (mode5) {
         this.modeButton5.setBackgroundResource(2131231416);
      } else {
         this.modeButton5.setBackgroundResource(2131231415);
      }

   }

   /**
    * A cancelled TimerTask cannot be scheduled again, so a fresh CommandTask replaces it for the
    * next sendStartCommand; with no task yet, nothing happens.
    */
   private void resetCommandTask() {
      if (this.commandTask != null) {
         this.commandTask.cancel();
         this.commandTask = new CommandTask();
      }

   }

   /**
    * Splits seconds into whole minutes and remainder, each followed by a string resource; 2100
    * gives "35" plus the first unit, 1830 gives "30", the first unit, "30" and the second unit.
    */
   private String formatDuration(int seconds) {
      int minutes = seconds / 60;
      int remainder = seconds % 60;
      return remainder == 0 ? minutes + this.getResources().getString(2131821355) : minutes + this.getResources().getString(2131821355) + remainder + this.getResources().getString(2131821563);
   }

   @Override
   public void lazyLoad() {
      this.bleClient = new BleClient();
      this.bleClient.init(this.getActivity());
      // The device is looked up by the stored "device_code" and by a fixed second name.
      this.bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
      this.bleClient.setScondBluetoothName("k21");
      this.bleClient.initUUID();
      this.controlView.setBleClient(this.bleClient);
      this.bleClient.setOnBleListener(new BleClient.OnBleListener() {
         @Override
         public void onConnected() {
            try {
               ToastUtil.showToastFresh(K21FunctionFragment.this.getContext(), K21FunctionFragment.this.getString(2131820679));
            } catch (Exception ex) {
               ex.printStackTrace();
            }

            PrefsStore.putString("device_id", K21FunctionFragment.this.bleClient.getDeviceAddress().replace(":", "").toUpperCase());
            if (DjmAboutActivity.instance != null) {
               DjmAboutActivity.instance.handler.sendEmptyMessage(458753);
            }

            if (DjmSetFragment.instance != null) {
               DjmSetFragment.instance.handler.sendEmptyMessage(524289);
            }

            LocationHelper.startLocation(K21FunctionFragment.this.getActivity());
            K21FunctionFragment.this.modeButton1.setClickable(true);
            K21FunctionFragment.this.modeButton2.setClickable(true);
            K21FunctionFragment.this.modeButton3.setClickable(true);
            K21FunctionFragment.this.modeButton4.setClickable(true);
            K21FunctionFragment.this.modeButton5.setClickable(true);
            K21FunctionFragment.this.startButton.setClickable(true);
            K21FunctionFragment.this.sendCommand(Command.QUERY);
            K21FunctionFragment.this.handler.sendEmptyMessageDelayed(2, 1000L);
            ConfirmDialog.dismissCurrent();
         }

         @Override
         public void onDisconnect() {
            if (K21FunctionFragment.this.getActivity() != null) {
               PrefsStore.putString("device_id", "");
               PrefsStore.putString("software_version", "");
               PrefsStore.putString("device_shop_name", "");
            }

            if (DjmAboutActivity.instance != null) {
               DjmAboutActivity.instance.handler.sendEmptyMessage(458755);
            }

            if (DjmSetFragment.instance != null) {
               DjmSetFragment.instance.handler.sendEmptyMessage(524290);
            }

            if (K21FunctionFragment.this.getActivity() != null) {
               ConfirmDialog.showIfAbsent(K21FunctionFragment.this.getActivity());
            }

            K21FunctionFragment.this.setButtonsClickable(true, true, true, true, true);
            K21FunctionFragment.this.startButton.setImageResource(2131231443);
            K21FunctionFragment.this.startButton.setClickable(true);
            K21FunctionFragment.this.bleClient.startScan();
            K21FunctionFragment.this.running = false;
            K21FunctionFragment.this.startButton.setImageResource(2131231443);
            K21FunctionFragment.this.startButton.setBackgroundResource(2131231444);
            K21FunctionFragment.this.markStopped();
            K21FunctionFragment.this.setButtonsClickable(true, true, true, true, true);
            K21FunctionFragment.this.controlView.setValue(K21FunctionFragment.this.selectedValue, true);
            K21FunctionFragment.this.signalIcon.setBackgroundResource(2131231404);
         }

         @Override
         public void onScanOvertime() {
            K21FunctionFragment.this.getActivity();
            K21FunctionFragment.this.scanTimedOut = true;
         }

         @Override
         public void onResponse(byte[] data) {
            if (K21FunctionFragment.this.getActivity() == null) {
                return;
            }
            K21FunctionFragment.this.getActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  String hex = HexUtil.bytesToHex(data).trim();
                  Logger.logDebug("TAG", "  收到蓝牙消息  " + hex);
                  // Spaces are removed and the hex split on the frame marker. Example: "55AA0102
                  // 55AA1D05" splits into "", "0102" and "1D05", so the loop below dispatches
                  // "55AA0102" and "55AA1D05", and "1D05" becomes pendingData.
                  String[] frames = hex.replace(" ", "").split("55AA");
                  if (frames.length > 0) {
                     String first = frames[0];
                     // The first piece continues the frame left over from the previous notification
                     if (!TextUtils.isEmpty(first)) {
                        // With pendingData "1D05" and a leading fragment "XY", the join splits
                        // into "" and "1D05XY", and "55AA1D05XY" is dispatched.
                        String[] joined = ("55AA" + K21FunctionFragment.this.pendingData + first).split("55AA");
                        if (joined.length == 2) {
                           DataPacket.dispatch("55AA" + joined[1], K21FunctionFragment.this);
                        } else if (joined.length == 3) {
                           DataPacket.dispatch("55AA" + joined[2], K21FunctionFragment.this);
                        }
                     }

                     for(int index = 1; index < frames.length; ++index) {
                        DataPacket.dispatch("55AA" + frames[index], K21FunctionFragment.this);
                     }

                     // Kept even though it was just dispatched, so a leading fragment in the next
                     // notification can complete it.
                     K21FunctionFragment.this.pendingData = frames[frames.length - 1];
                  }

               }
            });
         }
      });
      // Signal strength from the client is ignored; the signal icon is driven by address-1D
      // reports instead.
      this.bleClient.setOnRssiListener(new BleClient.OnBleRSSIListener() {
         @Override
         public void onRSSI(int rssi) {
         }
      });
      this.bleClient.startScan();
   }

   @Override
   protected void onVerificationResult(int result) {
      super.onVerificationResult(result);
      if (result == 0) {
         PrefsStore.putString("remaining_time", "2100");
         this.remainingTime = Long.parseLong(PrefsStore.getString2("remaining_time"));
         PrefsStore.putString("record_isupload", "false");
      } else {
         this.remainingTime = Long.parseLong(PrefsStore.getString2("remaining_time"));
      }

      this.elapsedSeconds = 0;
      this.lowThreshold = this.remainingTime / 3L;
      this.timeText.setText(BleTimeCommand.formatTime(this.remainingTime));
      // Marks the new record as not uploaded, so the next start confirmation uploads it.
      PrefsStore.putString("record_isupload", "false");
      // Level 5 runs for the whole remaining time, so cureTime matches it here; other levels get
      // theirs on the next address-16 report.
      if (this.heatLevel == 5) {
         this.cureTime = (int)this.remainingTime;
      }

      this.powerPoints = new ArrayList();
      this.levelPoints = new ArrayList();
      this.temperaturePoints = new ArrayList();
      operationRecord = new DjmOperationRecord();
   }

   @Override
   public void onRemainingTimeUpdate(String time) {
      this.remainingTime = Long.parseLong(time);
      this.timeText.setText(BleTimeCommand.formatTime(Long.parseLong(PrefsStore.getString2("remaining_time"))));
   }

   @Override
   public void onDataReceived(DataPacket packet) {
      if (packet != null) {
         String address = packet.getAddress();
         String content = packet.getContent();
         Logger.logDebug("test", "dataAddress--------------" + address + "---------dataContent------------" + content);
         if (address.equals("02")) {
            // Device confirmed a start: the current power is sent, the UI switches to running with
            // mode buttons locked, each chart gets a point for the new run, and the record is
            // uploaded once per order.
            if (content.equals("01")) {
               this.sendCommand(BleTimeCommand.buildPowerCommand(this.selectedValue));
               this.running = true;
               this.startButton.setImageResource(2131231446);
               this.startButton.setBackgroundResource(2131231445);
               this.setButtonsClickable(false, false, false, false, false);
               // Power and temperature get a new point only when the value changed since the last
               // point; the level chart uses the two-point step form instead.
               if (this.powerPoints.size() > 0) {
                  float lastY = this.powerPoints.get(this.powerPoints.size() - 1).getY();
                  int currentPower = this.power;
                  if (lastY != currentPower) {
                     Points point = new Points(this.elapsedSeconds, currentPower);
                     this.powerPoints.add(point);
                  }
               } else {
                  Points point = new Points(this.elapsedSeconds, this.power);
                  this.powerPoints.add(point);
               }

               if (this.levelPoints.size() > 0) {
                  float level = this.heatLevel;
                  if (level != this.levelPoints.get(this.levelPoints.size() - 1).getY()) {
                     if (this.levelPoints.size() > 1 && this.levelPoints.get(this.levelPoints.size() - 1).getY() == this.levelPoints.get(this.levelPoints.size() - 2).getY()) {
                        this.levelPoints.remove(this.levelPoints.size() - 1);
                     }

                     Points lastPoint = new Points(this.elapsedSeconds, this.levelPoints.get(this.levelPoints.size() - 1).getY());
                     Points newPoint = new Points(this.elapsedSeconds, this.heatLevel);
                     this.levelPoints.add(lastPoint);
                     this.levelPoints.add(newPoint);
                  }
               } else {
                  Points point = new Points(this.elapsedSeconds, this.heatLevel);
                  this.levelPoints.add(point);
               }

               if (this.temperaturePoints.size() > 0) {
                  float lastY = this.temperaturePoints.get(this.temperaturePoints.size() - 1).getY();
                  float currentTemperature = this.temperature;
                  if (lastY != currentTemperature) {
                     Points point = new Points(this.elapsedSeconds, currentTemperature);
                     this.temperaturePoints.add(point);
                  }
               } else {
                  Points point = new Points(this.elapsedSeconds, this.temperature);
                  this.temperaturePoints.add(point);
               }

               // The "record_isupload" flag makes this upload happen once per verified order; a
               // blank operator name or number is sent as "0".
               if ("false".equalsIgnoreCase(PrefsStore.getString2("record_isupload"))) {
                  String employeeName = PrefsStore.getString2("djm_emp_name");
                  String uniqueNumber = PrefsStore.getString2("djm_uniquenumber");
                  String optionName = TextUtils.isEmpty(employeeName) ? "0" : employeeName;
                  String operatorId = TextUtils.isEmpty(uniqueNumber) ? "0" : uniqueNumber;
                  operationRecord.setCustomerID(PrefsStore.getString2("client_id"));
                  operationRecord.setOrdernumber(PrefsStore.getString2("verification"));
                  operationRecord.setOptionname(optionName);
                  operationRecord.setOpid(operatorId);
                  operationRecord.setClientname(PrefsStore.getString2("client_name"));
                  operationRecord.setShopid(PrefsStore.getString2("shopid"));
                  operationRecord.setNumber(PrefsStore.getString2("consumable_number"));
                  operationRecord.setDate(String.valueOf(System.currentTimeMillis()));
                  operationRecord.setTime(String.valueOf(this.elapsedSeconds));
                  operationRecord.setMode(String.valueOf(this.mode));
                  operationRecord.setPower(String.valueOf(this.power));
                  operationRecord.setRecord((new Gson()).toJson(this.levelPoints));
                  operationRecord.setPowerRecord((new Gson()).toJson(this.powerPoints));
                  operationRecord.setTemperatureRecord((new Gson()).toJson(this.temperaturePoints));
                  operationRecord.setDeviceid(PrefsStore.getString2("device_id"));
                  operationRecord.setDevicecode(PrefsStore.getString2("device_code"));
                  RecordSync.uploadNewRecord(this.getContext(), operationRecord);
                  PrefsStore.putString("record_isupload", "true");
               }

               // Levels 1 to 4 also send RUN_MODE; level 0 or 5 sends nothing more.
               if (this.heatLevel == 1) {
                  this.sendCommand(Command.RUN_MODE);
               } else if (this.heatLevel == 2) {
                  this.sendCommand(Command.RUN_MODE);
               } else if (this.heatLevel == 3) {
                  this.sendCommand(Command.RUN_MODE);
               } else if (this.heatLevel == 4) {
                  this.sendCommand(Command.RUN_MODE);
               }
            } else if (content.equals("00")) {
               this.running = false;
               this.startButton.setImageResource(2131231443);
               this.startButton.setBackgroundResource(2131231444);
               this.markStopped();
               this.setButtonsClickable(true, true, true, true, true);
               this.controlView.setValue(this.selectedValue, true);

               try {
                  if (this.powerPoints != null && this.powerPoints.size() > 0) {
                     // Only the equal-value case extends the line; a changed value adds nothing
                     // here.
                     if ((float)this.power == this.powerPoints.get(this.powerPoints.size() - 1).getY()) {
                        if (this.powerPoints.size() > 1 && (float)this.power == this.powerPoints.get(this.powerPoints.size() - 2).getY()) {
                           this.powerPoints.remove(this.powerPoints.get(this.powerPoints.size() - 1));
                        }

                        Points point = new Points(this.elapsedSeconds, this.power);
                        this.powerPoints.add(point);
                     }
                  }

                  if (this.levelPoints != null && this.levelPoints.size() > 0) {
                     if ((float)this.heatLevel == this.levelPoints.get(this.levelPoints.size() - 1).getY()) {
                        if (this.levelPoints.size() > 1 && (float)this.heatLevel == this.levelPoints.get(this.levelPoints.size() - 2).getY()) {
                           this.levelPoints.remove(this.levelPoints.size() - 1);
                        }

                        Points point = new Points(this.elapsedSeconds, this.heatLevel);
                        this.levelPoints.add(point);
                     }
                  }

                  if (this.temperaturePoints != null && this.temperaturePoints.size() > 0) {
                     if (this.temperature == this.temperaturePoints.get(this.temperaturePoints.size() - 1).getY()) {
                        if (this.temperaturePoints.size() > 1 && this.temperature == this.temperaturePoints.get(this.temperaturePoints.size() - 2).getY()) {
                           this.temperaturePoints.remove(this.temperaturePoints.get(this.temperaturePoints.size() - 1));
                        }

                        Points point = new Points(this.elapsedSeconds, this.temperature);
                        this.temperaturePoints.add(point);
                     }
                  }
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
            }
         } else if (address.equals("1D")) {
            // Content is hex, so "0A" becomes 10; the level is answered with a level command, and
            // values outside 0 to 10 leave the icon unchanged.
            if (content != null && !content.equals("")) {
               int level = Integer.parseInt(content, 16);
               this.sendCommand(BleTimeCommand.buildLevelCommand(level));
               if (level == 10) {
                  this.signalIcon.setBackgroundResource(2131231404);
               } else if (level == 9) {
                  this.signalIcon.setBackgroundResource(2131231412);
               } else if (level == 8) {
                  this.signalIcon.setBackgroundResource(2131231411);
               } else if (level == 7) {
                  this.signalIcon.setBackgroundResource(2131231410);
               } else if (level == 6) {
                  this.signalIcon.setBackgroundResource(2131231409);
               } else if (level == 5) {
                  this.signalIcon.setBackgroundResource(2131231408);
               } else if (level == 4) {
                  this.signalIcon.setBackgroundResource(2131231407);
               } else if (level == 3) {
                  this.signalIcon.setBackgroundResource(2131231406);
               } else if (level == 2) {
                  this.signalIcon.setBackgroundResource(2131231405);
               } else if (level == 1) {
                  this.signalIcon.setBackgroundResource(2131231403);
               } else if (level == 0) {
                  this.signalIcon.setBackgroundResource(2131231402);
               }
            }
         } else if (address.equals("16")) {
            if (!content.equals("00")) {
               // cureTime is loaded only once after a mode change or a finished run: 1800 s for
               // levels 1 and 2, and 2100 s for levels 3 and 4. Level 5 takes all of the remaining
               // time, and level 0 keeps whatever is left.
               if (this.needsTimeInit) {
                  if (this.heatLevel == 1) {
                     this.cureTime = this.time1;
                  } else if (this.heatLevel == 2) {
                     this.cureTime = this.time2;
                  } else if (this.heatLevel == 3) {
                     this.cureTime = this.time3;
                  } else if (this.heatLevel == 4) {
                     this.cureTime = this.time4;
                  } else if (this.heatLevel == 5) {
                     this.cureTime = (int)this.remainingTime;
                  }

                  this.needsTimeInit = false;
               }

               // Ticks start only when the device reports this during a confirmed run, so a start
               // request alone does not begin the countdown.
               if (this.running) {
                  this.markRunning();
               }

               // The toast shows the run length through formatDuration, for example 35 plus the
               // first unit at level 3; level 5 shows none.
               if (this.heatLevel != 5) {
                  ToastUtil.showToastFresh(this.getActivity(), this.getResources().getString(2131821472) + " " + this.formatDuration(this.cureTime));
               }

               // Lights the right indicator and turns the left one off.
               this.setIndicators(false, true);
            }
         } else if (address.equals("17")) {
            // Device reported the run over: same reset as a stop, plus both indicators off, with
            // no change to the charts.
            if (content.equals("00")) {
               this.running = false;
               this.controlView.setValue(this.selectedValue, true);
               this.markStopped();
               this.setIndicators(false, false);
               this.startButton.setImageResource(2131231443);
               this.setButtonsClickable(true, true, true, true, true);
            }
         } else if (address.equals("19")) {
            // Content is read as hex for the error command but shown as text, so "03" displays as
            // "E003"; a STOP follows.
            this.sendCommand(BleTimeCommand.buildErrorCommand(Integer.parseInt(content, 16)));
            MessageDialog.showMessage(this.getActivity(), "E0" + content);
            this.sendStopCommand();
         } else if (address.equals("02")) {
            if (content.equals("00") && this.running) {
               this.sendStopCommand();
            }
         } else if (address.equals("80")) {
            // Unlike the other addresses, content here is parsed as decimal; "1500" sets 1500. At
            // zero or below, the keep-alive is cancelled and ticking stops.
            long time = this.remainingTime = Integer.parseInt(content);
            this.timeText.setText(BleTimeCommand.formatTime(time));
            if (this.remainingTime <= 0L) {
               this.resetCommandTask();
               this.markStopped();
            }

            Logger.logDebug("test", Integer.parseInt(content) + "--------------------Integer.parseInt(dataContent)--------" + BleTimeCommand.formatTime(this.remainingTime));
         } else if (address.equals("18")) {
            // Stores the reported version, sends a zero power command, and tells the about screen
            // if it is open; errors are only logged.
            try {
               PrefsStore.putString("software_version", content);
               this.sendCommand(BleTimeCommand.buildPowerCommand(0));
               if (DjmAboutActivity.instance != null) {
                  DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         } else if (address.equals("34")) {
            // Handshake answer: setting ready makes a pending message 2 skip its QUERY, and an ACK
            // goes back.
            this.ready = true;
            this.sendCommand(Command.ACK);
         } else if (address.equals("2B")) {
            // Parsed as a decimal float; above 43.0 the text turns opaque red (0xFFFF0000), the
            // icon changes and a STOP is sent.
            if ((this.temperature = Float.parseFloat(content)) > 43.0F) {
               this.tempText.setTextColor(-65536);
               this.tempIcon.setBackgroundResource(2131231638);
               this.sendStopCommand();
            } else {
               this.tempText.setTextColor(this.getResources().getColor(2131099648));
               this.tempIcon.setBackgroundResource(2131231637);
            }

            this.tempText.setText(content + "\u2103");
            // During a run each report is charted with the same flat-line or step rule as the
            // handler, relying on the point added at start.
            if (this.running) {
               if (this.temperature == this.temperaturePoints.get(this.temperaturePoints.size() - 1).getY()) {
                  if (this.temperaturePoints.size() > 1 && this.temperature == this.temperaturePoints.get(this.temperaturePoints.size() - 2).getY()) {
                     this.temperaturePoints.remove(this.temperaturePoints.get(this.temperaturePoints.size() - 1));
                  }

                  Points point = new Points(this.elapsedSeconds, this.temperature);
                  this.temperaturePoints.add(point);
               } else {
                  if (this.temperaturePoints.size() > 1 && this.temperaturePoints.get(this.temperaturePoints.size() - 1).getY() == this.temperaturePoints.get(this.temperaturePoints.size() - 2).getY()) {
                     this.temperaturePoints.remove(this.temperaturePoints.size() - 1);
                  }

                  Points lastPoint = new Points(this.elapsedSeconds, this.temperaturePoints.get(this.temperaturePoints.size() - 1).getY());
                  Points newPoint = new Points(this.elapsedSeconds, this.temperature);
                  this.temperaturePoints.add(lastPoint);
                  this.temperaturePoints.add(newPoint);
               }
            }
         }
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A return with request 16 and result 17 reloads the stored remaining time instead of
      // resetting it to 2100.
      if (requestCode == 16 && resultCode == 17) {
         this.onVerificationResult(1);
      }

   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case 2131297931:
      case 2131298286:
         // Both back controls ask for confirmation while order time remains, and otherwise close
         // the activity.
         if (this.remainingTime > 0L) {
            PromptDialog.showPrompt(this.getActivity());
         } else {
            this.getActivity().finish();
         }
         break;
      case 2131297932:
         // Start button: with no connection it shows the reconnect dialog; while running it stops
         // and cancels the keep-alive; with time left it starts if a mode is chosen; with no time
         // left it calls initSdk instead.
         if (this.bleClient.isConnected()) {
            if (this.running) {
               this.sendStopCommand();
               this.resetCommandTask();
            } else if (this.remainingTime > 0L) {
               if (this.heatLevel > 0) {
                  if (this.heatLevel == 5) {
                     // Level 5 needs a side picked first, both to start and to call initSdk;
                     // otherwise a toast is shown.
                     if (this.startAllowed == 1) {
                        this.sendStartCommand();
                        Logger.logDebug("test", "handler-------------" + this.startAllowed);
                     } else {
                        ToastUtil.showToastFresh(this.getActivity(), this.getString(2131821446));
                     }
                  } else {
                     this.sendStartCommand();
                  }
               } else {
                  ToastUtil.showToastFresh(this.getActivity(), this.getString(2131821760));
               }
            } else if (this.heatLevel == 5) {
               if (this.startAllowed == 1) {
                  this.initSdk(this.getActivity());
               } else {
                  ToastUtil.showToastFresh(this.getActivity(), this.getString(2131821446));
               }
            } else {
               this.initSdk(this.getActivity());
            }
         } else {
            Logger.logTagged("蓝牙未连接");
            if (this.getActivity() != null) {
               ConfirmDialog.showIfAbsent(this.getActivity());
            }
         }
         break;
      default:
         switch(view.getId()) {
         case 2131297960:
            // Modes 1 and 2 set the control view's static modeFlag to true, modes 3 to 5 set it to
            // false.
            K21ControlView.modeFlag = true;
            this.heatLevel = 1;
            // Re-pressing the current mode only sets heatLevel; switching resets the control view
            // and indicators, selects the button image and flags cureTime for reload.
            if (this.mode != 1) {
               this.controlView.reset();
               this.mode = this.heatLevel;
               this.needsTimeInit = true;
               this.setIndicators(false, false);
               this.setButtonsBackground(true, false, false, false, false);
               this.lastTab = 1;
            }
            break;
         case 2131297961:
            this.heatLevel = 2;
            K21ControlView.modeFlag = true;
            if (this.mode != 2) {
               this.controlView.reset();
               this.mode = this.heatLevel;
               this.needsTimeInit = true;
               this.setIndicators(false, false);
               this.setButtonsBackground(false, true, false, false, false);
            }
            break;
         case 2131297962:
            this.heatLevel = 3;
            K21ControlView.modeFlag = false;
            if (this.mode != 3) {
               this.controlView.reset();
               this.mode = this.heatLevel;
               this.needsTimeInit = true;
               this.setIndicators(false, false);
               this.setButtonsBackground(false, false, true, false, false);
            }
            break;
         case 2131297963:
            this.heatLevel = 4;
            K21ControlView.modeFlag = false;
            if (this.mode != 4) {
               this.controlView.reset();
               this.mode = this.heatLevel;
               this.needsTimeInit = true;
               this.setIndicators(false, false);
               this.setButtonsBackground(false, false, false, true, false);
            }
            break;
         case 2131297956:
            this.heatLevel = 5;
            K21ControlView.modeFlag = false;
            if (this.mode != 5) {
               this.controlView.reset();
               this.mode = this.heatLevel;
               this.needsTimeInit = true;
               this.setIndicators(false, false);
               this.setButtonsBackground(false, false, false, false, true);
               // Entering mode 5 clears the side choice, so a side must be picked again before
               // starting.
               this.startAllowed = 0;
            }
            break;
         case 2131297957:
         case 2131297958:
            // Level 5 starts only once a side is picked.
            if (this.heatLevel == 5) {
               this.startAllowed = 1;
               // Lights only the tapped side, for example left on and right off; outside level 5
               // the taps do nothing.
               this.setIndicators(view.getId() == 2131297957, view.getId() == 2131297958);
            }
         }
      }

   }

   @Override
   public void onDestroy() {
      this.resetCommandTask();
      this.markStopped();
      ConfirmDialog.dismissCurrent();
      super.onDestroy();
   }

   @Override
   public void onDetach() {
      super.onDetach();
      this.sendCommand(Command.STOP);
      this.sendCommand(Command.FINISH);
      this.sendCommand(Command.RELEASE);
   }

   @Override
   public void onResume() {
      super.onResume();
      Logger.logDebug("TAG", "   -----------  onResume()");
   }

   @Override
   public void onStop() {
      super.onStop();
      if (this.getActivity().isFinishing()) {
         this.writeBle(Command.RELEASE);
         this.active = false;

         try {
            if (this.bleClient != null) {
               this.bleClient.close();
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         this.levelIcon.clearAnimation();
         if (this.powerPoints.size() > 0) {
            Points newPoint;
            if ((float)this.power == ((Points)this.powerPoints.get(this.powerPoints.size() - 1)).getY()) {
               if (this.powerPoints.size() > 1 && (float)this.power == ((Points)this.powerPoints.get(this.powerPoints.size() - 2)).getY()) {
                  this.powerPoints.remove(this.powerPoints.get(this.powerPoints.size() - 1));
               }

               newPoint = new Points(this.elapsedSeconds, (float)this.power);
               this.powerPoints.add(newPoint);
            } else {
               if (this.powerPoints.size() > 1 && ((Points)this.powerPoints.get(this.powerPoints.size() - 1)).getY() == ((Points)this.powerPoints.get(this.powerPoints.size() - 2)).getY()) {
                  this.powerPoints.remove(this.powerPoints.size() - 1);
               }

               Points lastPoint = new Points(this.elapsedSeconds, ((Points)this.powerPoints.get(this.powerPoints.size() - 1)).getY());
               newPoint = new Points(this.elapsedSeconds, (float)this.power);
               this.powerPoints.add(lastPoint);
               this.powerPoints.add(newPoint);
            }

            // Reached only when powerPoints is non-empty, and relies on the level and temperature
            // lists having been seeded in the same start branch.
            if ((float)this.heatLevel == ((Points)this.levelPoints.get(this.levelPoints.size() - 1)).getY()) {
               if (this.levelPoints.size() > 1 && (float)this.heatLevel == ((Points)this.levelPoints.get(this.levelPoints.size() - 2)).getY()) {
                  this.levelPoints.remove(this.levelPoints.size() - 1);
               }

               newPoint = new Points(this.elapsedSeconds, (float)this.heatLevel);
               this.levelPoints.add(newPoint);
            } else {
               if (this.levelPoints.size() > 1 && ((Points)this.levelPoints.get(this.levelPoints.size() - 1)).getY() == ((Points)this.levelPoints.get(this.levelPoints.size() - 2)).getY()) {
                  this.levelPoints.remove(this.levelPoints.size() - 1);
               }

               Points lastPoint = new Points(this.elapsedSeconds, ((Points)this.levelPoints.get(this.levelPoints.size() - 1)).getY());
               newPoint = new Points(this.elapsedSeconds, (float)this.heatLevel);
               this.levelPoints.add(lastPoint);
               this.levelPoints.add(newPoint);
            }

            if (this.temperature == ((Points)this.temperaturePoints.get(this.temperaturePoints.size() - 1)).getY()) {
               if (this.temperaturePoints.size() > 1 && this.temperature == ((Points)this.temperaturePoints.get(this.temperaturePoints.size() - 2)).getY()) {
                  this.temperaturePoints.remove(this.temperaturePoints.size() - 1);
               }

               newPoint = new Points(this.elapsedSeconds, this.temperature);
               this.temperaturePoints.add(newPoint);
            } else {
               if (this.temperaturePoints.size() > 1 && ((Points)this.temperaturePoints.get(this.temperaturePoints.size() - 1)).getY() == ((Points)this.temperaturePoints.get(this.temperaturePoints.size() - 2)).getY()) {
                  this.temperaturePoints.remove(this.temperaturePoints.size() - 1);
               }

               Points lastPoint = new Points(this.elapsedSeconds, ((Points)this.temperaturePoints.get(this.temperaturePoints.size() - 1)).getY());
               newPoint = new Points(this.elapsedSeconds, this.temperature);
               this.temperaturePoints.add(lastPoint);
               this.temperaturePoints.add(newPoint);
            }

            operationRecord.setTime(String.valueOf(this.elapsedSeconds));
            operationRecord.setPower(String.valueOf(this.power));
            operationRecord.setPowerRecord((new Gson()).toJson(this.powerPoints));
            operationRecord.setRecord((new Gson()).toJson(this.levelPoints));
            operationRecord.setTemperatureRecord((new Gson()).toJson(this.temperaturePoints));
            RecordSync.syncRecord(this.getContext(), operationRecord);
         }
      }

   }

   /**
    * One worker thread, so commands are written in the order they were queued.
    */
   private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

   /**
    * Commands are written in call order on one background thread, so the caller, often the main
    * thread, does not wait for the pause in writeBle.
    */
   public synchronized void sendCommand(final byte[] data) {
      try {
         commandExecutor.execute(new Runnable() {
            @Override
            @RequiresApi(api = 18)
            public void run() {
               K21FunctionFragment.this.writeBle(data);
               Logger.logDebug("test", BleTimeCommand.toHexString(data));
            }
         });
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Rescans only if lazyLoad has already created the client.
    */
   public void restartScan() {
      if (this.bleClient != null) {
         this.bleClient.startScan();
      }

   }

   @Override
   public void initListener() {
      super.initListener();
      this.setButtonsBackground(false, false, false, false, true);
      ConnectHelper.init(this.getActivity());
      this.powerPoints = new ArrayList();
      this.levelPoints = new ArrayList();
      this.temperaturePoints = new ArrayList();
      operationRecord = new DjmOperationRecord();
      ConfirmDialog.setOnConnectListener(this);
      this.commandTimer = new Timer();
      this.commandTask = new CommandTask();
      this.tickTimer = new Timer();
      this.tickTask = new TickTask();
      this.timeText.setText(BleTimeCommand.formatTime(this.remainingTime));
      this.controlView.setRange(0, 80, 0);
      this.controlView.setOnTempChangeListener(new K21ControlView.TempChangeListener() {
         @Override
         public void onTempChanged(int value) {
            // While running, each change is charted at once as a step; moving from 10 to 30 at
            // tick 60 adds (60,10) and (60,30). When idle the value is kept for the next start.
            K21FunctionFragment.this.selectedValue = value;
            if (K21FunctionFragment.this.running) {
               K21FunctionFragment.this.power = K21FunctionFragment.this.selectedValue;
               Points newPoint;
               if ((float)K21FunctionFragment.this.power == ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 1)).getY()) {
                  if (K21FunctionFragment.this.powerPoints.size() > 1 && (float)K21FunctionFragment.this.power == ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 2)).getY()) {
                     K21FunctionFragment.this.powerPoints.remove(K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 1));
                  }

                  newPoint = new Points(K21FunctionFragment.this.elapsedSeconds, (float)K21FunctionFragment.this.power);
                  K21FunctionFragment.this.powerPoints.add(newPoint);
               } else {
                  if (K21FunctionFragment.this.powerPoints.size() > 1 && ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 1)).getY() == ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 2)).getY()) {
                     K21FunctionFragment.this.powerPoints.remove(K21FunctionFragment.this.powerPoints.size() - 1);
                  }

                  Points lastPoint = new Points(K21FunctionFragment.this.elapsedSeconds, ((Points)K21FunctionFragment.this.powerPoints.get(K21FunctionFragment.this.powerPoints.size() - 1)).getY());
                  newPoint = new Points(K21FunctionFragment.this.elapsedSeconds, (float)K21FunctionFragment.this.power);
                  K21FunctionFragment.this.powerPoints.add(lastPoint);
                  K21FunctionFragment.this.powerPoints.add(newPoint);
               }

               K21FunctionFragment.this.lastPower = K21FunctionFragment.this.power;
            } else {
               K21FunctionFragment.this.power = K21FunctionFragment.this.selectedValue;
            }

         }
      });
      K21MainActivity.setFragmentCallback(this);
      K21MainActivity.setOnSendVersionListener(this);
      this.startTickThread();
   }

   public void startTickThread() {
      // The flag is cleared before starting, so repeated calls start at most one thread.
      if (this.threadStarted) {
         this.threadStarted = false;
         (new K21FunctionFragment.TickThread()).start();
      }

   }

   @Override
   public void initData() {
      super.initData();
      RenewManager.getInstance().setCallback(this);
      this.modeButton1.setOnClickListener(this);
      this.modeButton2.setOnClickListener(this);
      this.modeButton3.setOnClickListener(this);
      this.modeButton4.setOnClickListener(this);
      this.modeButton5.setOnClickListener(this);
      this.startButton.setOnClickListener(this);
      this.backButton.setOnClickListener(this);
      this.backText.setOnClickListener(this);
      this.indicatorLeft.setOnClickListener(this);
      this.indicatorRight.setOnClickListener(this);
   }

   @Override
   public void initView() {
      super.initView();
      this.guideline = (Guideline)this.rootView.findViewById(com.google.android.material.R.id.guideline);
      instance = this;
      this.controlView = (K21ControlView)this.rootView.findViewById(R.id.control_view);
      this.modeButton1 = (ImageView)this.rootView.findViewById(R.id.headecare_mode_switch);
      this.modeButton2 = (ImageView)this.rootView.findViewById(R.id.hair_mode_switch);
      this.modeButton3 = (ImageView)this.rootView.findViewById(R.id.health_mode_switch);
      this.modeButton4 = (ImageView)this.rootView.findViewById(R.id.smooth_mode_switch);
      this.modeButton5 = (ImageView)this.rootView.findViewById(R.id.preset_mode_switch);
      this.indicatorLeft = (ImageView)this.rootView.findViewById(R.id.indicator_left);
      this.indicatorRight = (ImageView)this.rootView.findViewById(R.id.indicator_right);
      this.startButton = (ImageButton)this.rootView.findViewById(R.id.start_switch);
      this.timeText = (TextView)this.rootView.findViewById(R.id.tv_time);
      this.levelIcon = (ImageView)this.rootView.findViewById(R.id.icon_level);
      this.signalIcon = (ImageView)this.rootView.findViewById(R.id.icon_signal);
      this.backButton = (ImageButton)this.rootView.findViewById(R.id.back_button);
      this.backText = (TextView)this.rootView.findViewById(R.id.back_button_text);
      this.tempText = (TextView)this.rootView.findViewById(R.id.temp_text);
      this.tempIcon = (ImageView)this.rootView.findViewById(R.id.head_care);
      DisplayMetrics metrics = new DisplayMetrics();
      this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      K21ControlView.modeFlag = false;
   }

   private void sendStartCommand() {
      // The old task must be replaced before scheduling, since a TimerTask can be scheduled only
      // once; the first keep-alive comes 6 seconds after the start and repeats every 6 seconds.
      this.sendCommand(Command.START);
      this.resetCommandTask();
      this.commandTimer.schedule(this.commandTask, this.sendInterval, this.sendInterval);
   }

   private void markRunning() {
      this.orderRunning = true;
   }

   private void markStopped() {
      // Clearing this stops TickThread from posting ticks, so the countdown pauses while
      // remainingTime and cureTime keep their values.
      this.orderRunning = false;
   }

   private void sendStopCommand() {
      this.sendCommand(Command.STOP);
   }

   @Override
   public void onIdle() {
   }

   @Override
   public long getRemainingTime() {
      return this.remainingTime;
   }

   @Override
   public void onConfirm() {
      this.bleClient.startScan();
   }

   @Override
   public void onVerified(Context context) {
      this.checkPermissionsAndVerify(context);
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
   }

   @Override
   protected int getLayoutId() {
      return 2131493040;
   }

   // Posts a countdown tick every second while an order is running
   class TickThread extends Thread {
      @Override
      public void run() {
         // Ends when active is cleared; the second check after the sleep keeps a tick from being
         // posted once onStop has cleared it.
         while(K21FunctionFragment.this.active) {
            SystemClock.sleep(1000L);
            if (K21FunctionFragment.this.active) {
               if (K21FunctionFragment.this.orderRunning) {
                  Logger.logDebug("test", "订单开始跑");
                  K21FunctionFragment.this.handler.sendEmptyMessage(1);
               } else {
                  Logger.logDebug("test", "订单暂停了");
               }
            }
         }

      }
   }

   class TickTask extends TimerTask {
      /**
       * Waits a second, then posts a tick, while running is true.
       */
      @Override
      public void run() {
         if (K21FunctionFragment.this.running) {
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }

            K21FunctionFragment.this.handler.sendEmptyMessage(1);
         }

      }
   }

   class CommandTask extends TimerTask {
      /**
       * Sends the keep-alive through ConnectHelper rather than sendCommand, and only while running
       * is true.
       */
      @Override
      public void run() {
         if (K21FunctionFragment.this.running) {
            ConnectHelper.send(ConnectHelper.KEEP_ALIVE);
         }

      }
   }
}
