<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Host employees</title></head>
<body>
<h1>Host employees</h1>
<%@ include file="attributes.jspf" %>
</body></html>
