package com.ralvatix.one.reader.ppt;

import stubs.teacher.TeacherStandIn;

import java.nio.file.Files;

import org.json.JSONObject;

import com.google.android.gms.cast.CastRouteProvider;

import android.os.Environment;

import android.os.Build;

import android.graphics.BitmapFactory;

import android.content.DialogInterface;

import android.app.AlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;

import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.student.multimedia.MediaTest;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;

import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The PPT reader following the teacher, on slides the teacher shared with the class. */
public class PptReaderTest extends ClassroomTestSupport {

	/** The teacher shares a slide show of three slides (Light, Shadow, Reflection) as optics.ppt. */
	private void shareSlides() throws Exception {
		SlideShow show = new SlideShow();
		for (String title : new String[] { "Light", "Shadow", "Reflection" })
			show.createSlide().addTitle().setText(title);
		ByteArrayOutputStream ppt = new ByteArrayOutputStream();
		show.write(ppt);
		shareFile(ppt.toByteArray(), "411", "Optics", "optics.ppt", "");
		File stored = new File(ParamDefaults.CONTENTDIRECOTY + "501/optics.ppt");
		waitFor(() -> stored.length() == ppt.size() && HomeScreen.masterDB.getContentCreatedFromCloud("411") != null);
	}

	@Test
	public void theReaderOpensTheTeachersSlideAndTurnsWithTheTeacher() throws Exception {
		invite();
		shareSlides();
		teacher.send(DEVICE, "ppt:1:optics.ppt:1");
		PPTReaderActivity reader = follow(PPTReaderActivity.class);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		ImageViewTouch slide = reader.getCurrentImageView();
		assertEquals(720, slide.mBitmapDisplayed.getBitmap().getWidth());

		teacher.send(DEVICE, "ppt:3:optics.ppt:1:2:0"); // the teacher turns to the third slide
		deliver(reader);
		assertEquals(2, pager.getCurrentItem());

		lockAndUnlock(reader);

		teacher.send(DEVICE, "ppt:2:closeppt");
		deliver(reader);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void killappClosesTheOpenReader() throws Exception {
		invite();
		shareSlides();
		teacher.send(DEVICE, "ppt:1:optics.ppt:1");
		PPTReaderActivity reader = follow(PPTReaderActivity.class);
		teacher.send(DEVICE, "killapp");
		waitFor(() -> reader.isFinishing());
	}

	@Test
	public void aSlideShowThatIsNotThereOpensNoReader() throws Exception {
		invite();
		shareSlides();
		new File(ParamDefaults.CONTENTDIRECOTY + "501/optics.ppt").delete();
		teacher.send(DEVICE, "ppt:1:optics.ppt:0");
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void onADeviceThatCannotMirrorTheReaderCastsItsSlideAsAnImage() throws Exception {
		CastRouteProvider.offer(RuntimeEnvironment.getApplication(), "Classroom TV");
		Robolectric.setupContentProvider(MediaTest.DeviceMediaStore.class, MediaStore.AUTHORITY);
		portal.publish(501, "device_exceptions", new JSONObject().put("device_manufacturer", Build.MANUFACTURER)
				.put("device_model", Build.MODEL));
		HomeScreen.mTaskHandler.sendEmptyMessage(230); // the notification screen's "Sync now"
		waitFor(() -> HomeScreen.smsp.isBlockedDevice());
		invite();
		shareSlides();
		teacher.send(DEVICE, "ppt:1:optics.ppt:1");
		PPTReaderActivity reader = follow(PPTReaderActivity.class);
		click(reader, R.id.handraiseView_ppt);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("handraise@@501@@Asha Rao", received(TeacherStandIn.COMMAND_PORT, "handraise"));

		click(reader, R.id.projectorBtn);
		assertEquals("projectionRequest@@501", received(TeacherStandIn.COMMAND_PORT, "projectionRequest"));
		teacher.send(DEVICE, "projection:yes");
		deliver(reader);
		// the slide is written as a JPEG, which the Chromecast's player fetched whole
		waitFor(() -> teacher.received(TeacherStandIn.COMMAND_PORT).contains("projectionStatus@@501@@true"));
		byte[] slide = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "DFOE/others/ppt_projection_temp/slide0.jpg").toPath());
		assertEquals(720, BitmapFactory.decodeByteArray(slide, 0, slide.length).getWidth());
	}
}
