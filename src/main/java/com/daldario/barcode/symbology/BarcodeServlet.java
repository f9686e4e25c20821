/*
 * Sends both GET and POST to BarcodeRequests.handleRequest with the same request and response, so
 * either method yields the same image.
 */
package com.daldario.barcode.symbology;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers GET and POST requests with a barcode image through BarcodeRequests.
 */
public class BarcodeServlet extends HttpServlet {

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        // Exceptions thrown by the handler pass straight through to the servlet container.
        BarcodeRequests.handleRequest(req, res);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        BarcodeRequests.handleRequest(req, res);
    }
}
