<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>PC exit form</title></head>
<body>
<h1>PC exit form</h1>
<%@ include file="attributes.jspf" %>
</body></html>
