/*
 * Exercises the job store on Robolectric's application context. Jobs made by the helper are added,
 * then read back as a list and counted, and removeAll is called last. The tests check the read
 * order, that a null printer comes back as null, and that copies and job type are kept.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /**
     * Every job gets a fixed copy count of 2, so the copies check below has a known value.
     */
    private static Job job(String id, String printer, String cutter) {
        Job job = new Job();
        job.setJobId(id);
        job.setPrinter(printer);
        job.setCutter(cutter);
        job.setCopies(2);
        return job;
    }

    @Test
    public void jobsComeBackNewestFirstAndRemoveAllEmptiesTheStore() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addJob(job("00000009", "Printer A", null));
        db.addJob(job("00000011", null, "Cutter B"));
        db.addJob(job("00000010", "Printer A", null));
        // The jobs were added as 9, 11, 10 and are expected back as 11, 10, 9. That is id order,
        // highest first, not insertion order or its reverse.
        ArrayList<Job> jobs = db.getAllJobs();
        assertEquals(3, db.getNumberOfJobs());
        assertEquals("00000011", jobs.get(0).getJobId());
        assertEquals("00000010", jobs.get(1).getJobId());
        assertEquals("00000009", jobs.get(2).getJobId());
        // A cut job must come back without a printer: the lists tell print from cut by it.
        assertNull(jobs.get(0).getPrinter());
        assertEquals("Cutter B", jobs.get(0).getCutter());
        assertEquals(2, jobs.get(0).getCopies());
        db.removeAll();
        assertEquals(0, db.getNumberOfJobs());
    }

    @Test
    public void jobTypeComesBackFromTheStore() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        Job cut = job("00000001", null, "Cutter B");
        cut.setJobType("CutJob");
        db.addJob(cut);
        assertEquals("CutJob", db.getAllJobs().get(0).getJobType());
    }
}
