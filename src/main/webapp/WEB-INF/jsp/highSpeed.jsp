<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Document capture</title></head>
<body>
<h1>Document capture</h1>
<%@ include file="attributes.jspf" %>
</body></html>
