package com.cybelor.auto11;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestCase {
    @Test
    public void homeShows() throws Exception {
        HomeActivity home = startApp();
        Thread.sleep(2000);
        idle();
        System.out.println(texts(home.getWindow().getDecorView()));
        assertNotNull(home);
    }
}
