/*
 * Keeps a fixed list of Android package names and reports which of them are installed on the
 * device. getHarmfulInstalledApp builds the list through getHarmFullApps, walks the installed
 * applications from PackageManager and keeps the ApplicationInfo of each one whose package name
 * appears in the list. Matching is by exact, case-sensitive string, so every segment of a name
 * counts.
 */
package com.lanraro.quiz.commons.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class HarmfulApps {

    /**
     * A new ArrayList is filled on each call, so the caller owns the result and may change it
     * without affecting later calls; entry order has no effect on lookups.
     */
    public static ArrayList<String> getHarmFullApps() {

        ArrayList<String> harmfull = new ArrayList<>();

        // Entries must be full package names, since ArrayList.contains compares whole strings with
        // equals and does no prefix or wildcard matching.
        harmfull.add("videoeditor.videorecorder.screenrecorder");
        harmfull.add("com.kimcy929.screenrecorder");
        harmfull.add("com.hecorat.screenrecorder.free");
        harmfull.add("com.ezscreenrecorder");
        // This and "screenrecorder.recorder.editor.lite" further down are separate entries,
        // because neither name matches the other.
        harmfull.add("screenrecorder.recorder.editor");
        harmfull.add("com.rsupport.mvagent");
        harmfull.add("screen.recorder");
        harmfull.add("com.rec.screen");
        harmfull.add("com.blogspot.byterevapps.lollipopscreenrecorder");
        // Differs from an earlier entry only by the "com." prefix; both are needed, as each
        // package name is matched on its own.
        harmfull.add("com.screenrecorder.recorder.editor");
        harmfull.add("com.nll.screenrecorder");
        harmfull.add("mobi.charmer.myscreenrecorder");
        harmfull.add("com.rsupport.mobizen.lg");
        harmfull.add("com.rsupport.mobizen.sec");

        harmfull.add("screenrecorder.videorecorder.recordscreen.irecorder");
        harmfull.add("com.tianxingjian.screenshot");
        harmfull.add("com.mobi.screenrecorder.durecorder");
        harmfull.add("com.drivergenius.screenrecorder");
        harmfull.add("com.jb.screenrecorder.screen.record.video");
        harmfull.add("com.screenvideorecorder.livestreamfb");
        harmfull.add("com.apowersoft.screenrecord");
        harmfull.add("com.screenrecorder.recrecorder.liverecorder.recorderdu.videorecorder");
        // Mixed case must stay as written: a lowercase "rec" in this string would no longer equal
        // the package name.
        harmfull.add("com.screenshot.REC.screen.recorder.free.durecorder");
        harmfull.add("com.screenrecorder.recorder.audio.videoeditor");
        harmfull.add("com.recordyourscreen.screenvideo.recnoroot");
        harmfull.add("com.vnnewsolutions.screenrecorder");
        harmfull.add("com.screenrecorder.hdvideorecorder.videoeditor");
        harmfull.add("com.tuanfadbg.assistivetouchscreenrecorder");
        // Matches only this exact name; "com.recorder.screenrecorder" is listed separately further
        // down.
        harmfull.add("com.recorder.screenrecorder.capture");
        harmfull.add("com.spectrl.rec");
        harmfull.add("dev.nick.app.screencast");
        harmfull.add("us.screen.recorder");
        harmfull.add("mogalsvilla.screenrecorder.screenshot");
        harmfull.add("com.photovideoapp.screenrecorder.free.recorder");
        harmfull.add("us.rec.screen");
        harmfull.add("com.rivulus.screenrecording");
        harmfull.add("mobisocial.arcade");
        harmfull.add("screenrecorder.recorder.editor.lite");
        harmfull.add("com.mobeyoapps.screenrecorder");
        harmfull.add("com.screen.recorder.tio");
        harmfull.add("com.avenue.screenrecorder");
        harmfull.add("com.screenrecorder.recordingvideo.supervideoeditor");
        harmfull.add("com.littlea.ezscreencorder");
        harmfull.add("com.tools.screenshot");

        harmfull.add("inc.madmax.screencast");
        harmfull.add("com.orpheusdroid.screenrecorder");
        // The uppercase "REC" is part of the package name and must match exactly.
        harmfull.add("com.REC.recscreen.screenrecorder.gamescreenrecorder");
        harmfull.add("com.matari.screen.recorder");
        harmfull.add("com.powerapp.screenrecorder.video.recorder");
        harmfull.add("com.vdg.hdscreenrecorder");
        harmfull.add("independenceday.screen.recorder.videoeditor");
        harmfull.add("com.kts.screenrecorder");
        harmfull.add("com.fragileheart.screenrecorder");
        harmfull.add("com.afollestad.mnmlscreenrecord");
        harmfull.add("com.idea.screenshot");
        harmfull.add("com.screenrecorder.videorecorder.smartrecorder");
        harmfull.add("com.kitasoft.screenrec");
        harmfull.add("com.videorecorder.screenrecorder.videoeditor");
        harmfull.add("com.screen.recorder.videoeditor");
        harmfull.add("com.screenrecorder.screencapture.videoeditor");
        harmfull.add("recordscreen.screenrecorder.com.screenrecorder");

        harmfull.add("com.hiddenapps.hiddenscreenrecoder");
        harmfull.add("com.screen.recorder.screenrecorder");
        harmfull.add("compdom.screenshot");
        harmfull.add("easytouch.assistivetouch.assistivetouch.phimhomeao");
        harmfull.add("com.toolapppro.screenrecorder");
        harmfull.add("screen.capture.video.screenrecorder");
        harmfull.add("com.smart.tools.screen.recorder");

        harmfull.add("com.REC.screenrecorder.screen.recording");
        harmfull.add("com.unitech.screen.recorder.video.screenrecorder.editor");
        harmfull.add("com.codetho.screenrecorder");
        harmfull.add("com.ultra.screenrecorder");
        harmfull.add("com.recorder.screenrecorder");
        harmfull.add("com.enjv.screen.recorder.capture");

        harmfull.add("com.screenrecorder.videoeditor.gamesrecorder");
        harmfull.add("com.bs.editor.screenrecorder.mp4");
        harmfull.add("com.recorder.screen.recordingapp.editor");
        // The ".plus" and ".pro" variants are distinct packages, so each needs its own entry.
        harmfull.add("com.aloke.screenrecorder.plus");
        harmfull.add("com.osmino.screenrecorder");
        harmfull.add("com.lma.screenrecorder");

        harmfull.add("capstone.technology.screenrecorder");
        harmfull.add("com.fenix.videoeditor.screenrecorder");
        harmfull.add("com.nadigapp.screenrecorder");
        harmfull.add("com.mobzapp.recme.free");
        harmfull.add("com.vinzahosue.recorder.screenrecorder.capture");
        harmfull.add("roxanne.screen.recorder");
        harmfull.add("com.ximisoft.screenrecorder");
        harmfull.add("iscon.dev.screenrecorder");
        harmfull.add("com.shubantech.screenrecorder_noroot");
        harmfull.add("com.icecreampapps.screenrecorder");

        harmfull.add("com.capturerecorder.receditor.screenrecorder");
        harmfull.add("com.screenrecorder.livestreaming.videoeditor");
        harmfull.add("com.lt.screenrecorder");
        harmfull.add("com.screenrecoder.prostream");
        harmfull.add("com.smart.screenrecorder.screenshotrecording");
        harmfull.add("com.aloke.screenrecorder.pro");
        harmfull.add("com.studio.ex.screen.recorder");

        harmfull.add("com.beyondsw.touchmaster");
        harmfull.add("com.jzz.screenrecoder.audio.video.capture.no.root");
        harmfull.add("com.martix.screenrecorder_noroot.free");
        harmfull.add("com.hdfre.hdscreenrecorder.capture.recorder");
        harmfull.add("ovatic.info.screenrecorder");
        harmfull.add("info.dodata.screenrecorder");
        harmfull.add("com.appslounge.mobilesreenrecorder.hdscreenrecording");
        harmfull.add("com.screenrecorderhd");
        harmfull.add("com.coolncoolapps.easyvideorecorder");
        harmfull.add("com.i.video.recorder");

        harmfull.add("tr.com.mobinova.screenrecorder");
        harmfull.add("com.nicevideo.screen.recorder");
        harmfull.add("latest.hdscreenrecordernew");
        harmfull.add("com.brandishapps.screenrecorderwithaudio.screenshot");
        harmfull.add("com.kidspi.recorder.live");
        harmfull.add("com.mobile.screen.recorder.ultra.hd.video.recorder");
        harmfull.add("screen.recorder.record.screen.video.recorder");

        harmfull.add("com.durecord.recorde");
        harmfull.add("com.kts.draw");
        harmfull.add("gsc.gamerecorder.capture");
        harmfull.add("com.BitShotInc.RECScreenRecorder");
        harmfull.add("com.zerosevenappszone.screen.video.sound.recorder");
        harmfull.add("com.it.screenrecorder");
        harmfull.add("com.ideafixproduction.screenr");
        harmfull.add("com.shepardzone.screenrecoderhds");
        harmfull.add("com.beginda.captureandrecord");
        harmfull.add("com.livideo.screenrec");
        harmfull.add("hata.mobizen.screen.recorder");
        harmfull.add("com.turtleslab.recorder.live");
        harmfull.add("com.screen.recorder.take.screen.shot.onphone.app");
        harmfull.add("com.pixleitc.cam");

        harmfull.add("com.radiant.videocallrecorder");
        harmfull.add("com.caller.screenrecorder");
        harmfull.add("newyearapps.screenrecorder.screencapture.screenshot.ss");
        harmfull.add("com.ClickArt.ScreenRecorder");
        harmfull.add("id.xcoder.screenrecorder");
        harmfull.add("com.screeclibinvokehw");
        harmfull.add("com.record.hd.screen.recorder.screenshot");
        harmfull.add("com.SelfiePicsGroup.ScreenRecorder");

        harmfull.add("com.liof.screenrecfree");
        harmfull.add("com.appsdata.screenrecorder");
        harmfull.add("com.dewmobile.kuaiya.recorder");
        harmfull.add("videotool.hdscreenrecorder");
        harmfull.add("com.magical.screenrecorder");
        harmfull.add("com.kb.screen.recorder.live.savescreen");
        harmfull.add("com.screenshot.screencapture.screenrecorder");
        harmfull.add("com.parval.screenrecording");
        harmfull.add("com.editor.screenrecorder");
        harmfull.add("valentinevideo.secretvideorecorder");

        harmfull.add("com.extrastudios.screenrecorder");
        harmfull.add("com.masfre.masterscreenrecorder.capture.recorder");
        // A new package is added by appending one more add call; a repeated entry changes nothing,
        // since contains only reports presence.
        harmfull.add("com.kidspi.capture.live");

        return harmfull;
    }

    /**
     * Returns the ApplicationInfo of each installed package found in the list, in the order
     * PackageManager returns them, not list order.
     */
    public static List<ApplicationInfo> getHarmfulInstalledApp(Context context) {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = new ArrayList<ApplicationInfo>();
        try {
            // The list is built once per call, outside the loop, and each installed app costs one
            // linear contains scan over it.
            ArrayList<String> harmfulList = getHarmFullApps();
            // GET_META_DATA also loads each app's meta-data bundle, though only packageName is
            // read here.
            for (ApplicationInfo packageInfo : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
                if (harmfulList.contains(packageInfo.packageName)) {
                    packages.add(packageInfo);
                }
            }
        } catch (Exception e) {
            // If the package query throws before the loop, the list stays empty, so an empty
            // result can mean a failed query as well as no match.
            e.printStackTrace();
        }
        return packages;
    }



}
