package com.cybelor.auto11;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {
    @Test
    public void homeShows() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        assertTrue(Auto11ApplicationLike.getUserManager().isLoggedIn());
        System.out.println(texts(home.getWindow().getDecorView()));
    }
}
