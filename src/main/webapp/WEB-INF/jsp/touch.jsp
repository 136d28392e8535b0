<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Touch-screen registration</title></head>
<body>
<h1>Touch-screen registration</h1>
<%@ include file="licence.jspf" %>
<%@ include file="attributes.jspf" %>
</body></html>
