<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Parameter settings</title></head>
<body>
<h1>Parameter settings</h1>
<%@ include file="attributes.jspf" %>
</body></html>
