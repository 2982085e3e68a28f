package com.ralvatix.one.master.projection;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.ralvatix.one.ClassroomTestSupport;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.R;

import org.junit.Test;

import stubs.teacher.TeacherStandIn;

/** Projection: the student asks the teacher, who answers. */
public class ProjectionTest extends ClassroomTestSupport {

	@Test
	public void theProjectorAsksTheTeacherWhoMayRefuse() throws Exception {
		invite();
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 0, 0);
		ContentActivity content = follow(ContentActivity.class);
		click(content, R.id.projection_layout);
		assertEquals("projectionRequest@@501", received(TeacherStandIn.COMMAND_PORT, "projectionRequest"));
		teacher.send(DEVICE, "projection:no");
		deliver(content);
		assertEquals("Teacher has declined the permission to project the video!!", lastToast());
	}
}
